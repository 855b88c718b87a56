/*
 * During composition, logs a single downward-scroll analytics event and sets the shared flag so
 * later recompositions skip it.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorririx.composableRepository.DirectionalLazyListState
import com.dorririx.composableRepository.ScrollDirection
import com.dorririx.lib_analytics.EngagementEventScope

internal class ScrollDirectionEvent(
    private val scrollingEventLogged: () -> MutableState<Boolean>,
    private val directionalLazyListState: DirectionalLazyListState,
    private val fragment: BuzzFragment
) {
    @Composable
    operator fun invoke(scope: EngagementEventScope) {
        // The flag comes through the provider lambda, so each read reflects the current shared
        // state.
        if (scrollingEventLogged().value.not()) {
            // Only Down triggers tracking; any other direction leaves the flag unset, so a later
            // downward scroll is still logged.
            when (directionalLazyListState.scrollDirection) {
                ScrollDirection.Down -> {
                    BuzzFragment.getBuzzAnalyticsOf(fragment).trackScroll(scope, "down")
                    scrollingEventLogged().value = true
                }
                else -> Unit
            }
        }
    }
}
