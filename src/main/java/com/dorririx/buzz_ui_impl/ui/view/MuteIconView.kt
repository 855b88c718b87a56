package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import app.analytics6.MuteAnalytics
import app.media2.PlayerCommand
import com.melravo.playercore.ui.LocalPlayerTriggerCL
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_analytics.TrackEngagementEvent

@Composable
fun MuteIconView(
    isMuted: Boolean? = null,
    modifier: Modifier = Modifier,
    iconSet: VolumeIconDrawables = VolumeIconDrawables.DorririxVolumeIcons(),
    analyticsData: MuteAnalytics? = null
) {
    val playerFlow = LocalPlayerTriggerCL.current
    val buzzAnalyticsLogger = com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition.current
    // The click response sends ToggleMute to the player; with no player trigger provided, the tap
    // only records the event.
    TrackEngagementEvent(
        widgetName = analyticsData?.widget.toString(),
        action = "click",
        eventName = "tap_mute",
        clickResponse = {
            playerFlow?.b(PlayerCommand.ToggleMute)
        }
    ) {
        // With no known mute state, no icon is drawn.
        if (isMuted != null) {
            val volumeDrawable = if (isMuted) {
                iconSet.muteDrawable
            } else {
                iconSet.unMuteDrawable
            }
            LocalResourceImageAtom(
                modifier = modifier.rippleFreeClickable {
                    // isMuted is the value captured at this composition, so it logs the state
                    // before the toggle.
                    buzzAnalyticsLogger?.trackMuteState(this,analyticsData,isMuted)
                },
                resourceId = volumeDrawable,
                contentScale = ContentScale.Fit
            )
        }
    }
}
