/*
 * Logs a downward scroll as an engagement event. While the shared flag is unset, a Down direction
 * logs "down" and sets the flag, which blocks later logs. Any other direction leaves the flag
 * unset, so a later call can still log.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.runtime.MutableState
import com.dorririx.composableRepository.DirectionalLazyListState
import com.dorririx.composableRepository.ScrollDirection
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope

internal class BuzzLevelEvents(
    private val scrollingEventLogged: Function0<MutableState<Boolean>>,
    private val directionalLazyListState: DirectionalLazyListState,
    private val fragment: BuzzFragment
) :
    Function1<EngagementEventScope, Unit> {
    override fun invoke(trackEngagementEvent: EngagementEventScope) {
        // The flag is fetched from the provider on each read rather than cached.
        if (!scrollingEventLogged().value) {
            when (directionalLazyListState.scrollDirection()) {
                ScrollDirection.Down -> {
                    fragment.getAnalyticsLoggerOf.logScrollDirection(
                        trackEngagementEvent,
                        "down"
                    )
                    scrollingEventLogged().value = true
                }

                else -> {}
            }
        }
    }
}
