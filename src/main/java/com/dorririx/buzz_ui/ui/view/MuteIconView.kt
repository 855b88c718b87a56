/*
 * Shows a tappable mute or unmute icon inside an engagement tracker. The tracker gets uid,
 * component and action labels, plus a click handler that sends a mute-tap widget event to the
 * local event listener. The icon itself is drawn through the tracker's onRender slot.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.dorririx.buzz_ui.analytics.getLocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui.ui.common.getLocalEventListenerCL
import com.dorririx.buzz_ui.ui.common.tapAction
import com.dorririx.composableRepository.renderIcon
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import dg.AnalyticsManager
import km.WidgetAction
import km.WidgetEvent

@Composable
fun MuteIconView(
    isMuted: Boolean?, modifier: Modifier,
    analyticsData: AnalyticsManager?
) {
    val eventListener = getLocalEventListenerCL().current
    val analyticsManager = getLocalBuzzAnalyticsComposition().current
    // The uid is the string form of analyticsData?.id, so a null manager or id gives the text
    // null. When isMuted is null, onRender draws no icon.
    TrackEngagementEvent(
        uid = analyticsData?.id.toString(),
        component = "click",
        action = "tap_mute",
        onClick = { eventListener(WidgetEvent(WidgetAction.MuteTap)) },
        onRender = {
            isMuted?.let { muteState ->
                renderIcon(
                    modifier = modifier
                        .tapAction {
                            // A tap also logs through the composition's analytics manager, passing
                            // this receiver, the analytics data and the current mute state.
                            analyticsManager?.logMuteTap(this, analyticsData, muteState)
                        },
                    icon = when (muteState) {
                        true -> com.dorririx.buzz_ui.R.drawable.ic_mute_buzz_lx
                        else -> com.dorririx.buzz_ui.R.drawable.ic_unmute_buzz_lx
                    },
                    contentScale = ContentScale.Crop,
                )
            }
        },
    )
}
