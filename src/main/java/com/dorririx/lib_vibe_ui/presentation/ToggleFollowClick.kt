/*
 * Handles a follow click by launching a coroutine in which VibeFragment.toggleFollowState receives
 * the shared isFollowed state and both engagement scopes.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleFollowClick(
    private val coroutineScope: CoroutineScope,
    private val fragment: VibeFragment,
    private val isFollowed: MutableState<Boolean>,
    private val followScope: EngagementEventScope,
    private val unfollowScope: EngagementEventScope
) : () -> Unit {

    override fun invoke() = onClick()

    fun onClick() {
        // The click returns at once, and each click starts its own coroutine.
        coroutineScope.launch {
            fragment.toggleFollowState(
                isFollowed,
                followScope,
                unfollowScope
            )
        }
    }
}
