/*
 * Drives the wish-list notification dot from the reaction count flow.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal class WishListBadgeCollector(
    private val fragment: BuzzFragment,
    private val showWishListNotificationDot: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the flow ends or the caller is cancelled; a count of zero or below hides
        // the dot.
        fragment.reactionCountManager.countFlow().collectLatest { k: Int ->
            showWishListNotificationDot.value = k > 0
        }
    }
}
