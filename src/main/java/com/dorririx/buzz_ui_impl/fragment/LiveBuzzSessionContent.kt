/*
 * Composes the live buzz screen inside a session-tracking block labelled live_buzz for screen name
 * and stream type. Within that block, the block's receiver is handed to buzzAnalytics as the
 * session scope and then tracked. The fragment is then rendered under buzzTheme with a session
 * impression recorded.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.Composable
import com.dorririx.buzz_ui_impl.analytics.analyticsComposable.TrackSessionEvent
import com.dorririx.buzz_ui_impl.ui.buzzTheme

@Composable
fun BuzzFragment.LiveBuzzSessionContent() {
    TrackSessionEvent(
        screenName = "live_buzz",
        screenType = "session",
        streamType = "live_buzz"
    ) {
        buzzAnalytics.setSessionScope(this)
        buzzAnalytics.trackSession(this)
        buzzTheme {
            RenderFragment()
            trackImpressionSession()
        }
    }
}
