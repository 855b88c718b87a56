/*
 * Builds the fragment's composable content inside a live_buzz session tracker, gives the session
 * scope to the analytics logger, then draws the themed fragment view and its impression event.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.runtime.Composable
import com.dorririx.buzz_ui.ui.buzzTheme
import com.dorririx.lib_vibe_ui.analytics.TrackSessionEvent

class OnCreateViewSessionContent(private val fragment: BuzzFragment) {

    @Composable
    operator fun invoke() {
        TrackSessionEvent("live_buzz", "session", label = "live_buzz") {
            // Both logger calls come before the themed content in the body, so the scope is
            // attached and registered before the view is drawn.
            BuzzFragment.getAnalyticsLoggerOf(fragment).attachSessionScope(this)
            BuzzFragment.getAnalyticsLoggerOf(fragment).registerSessionScope(this)
            buzzTheme {
                BuzzFragment.renderFragmentView(fragment)
                BuzzFragment.renderImpressionSessionEvent(fragment)
            }
        }
    }
}
