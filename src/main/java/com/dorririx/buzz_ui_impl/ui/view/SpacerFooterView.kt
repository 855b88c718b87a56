/*
 * Draws a footer row pinned to the bottom of the enclosing Box, holding a thin progress bar for
 * video playback and a mute icon. Progress data arrives as a flow from a composition local, is
 * turned into a fraction and then animated. Mute state and mute analytics are passed straight to
 * the icon.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import app.analytics5.ExtrasProvider
import app.analytics6.FooterAnalyticsData
import footeranalytics.toMuteAnalytics
import com.melravo.playercore.ui.LocalMuteAudioCL
import com.melravo.playercore.ui.LocalUiProgressDataCL

@Composable
fun BoxScope.SpacesFooterView(
    analyticsData: ExtrasProvider
) {
    // If no progress source is provided, this is null and the bar stays at 0f; before the first
    // emission the value is also null.
    val uiProgressData = LocalUiProgressDataCL.current?.collectAsState(initial = null)
    // derivedStateOf reads the collected value, so the fraction recomputes on each emission, for
    // example 30 of 120 gives 0.25.
    val videoProgress by remember {
        derivedStateOf {
            uiProgressData?.value?.let {
                val duration = it.duration
                uiProgressData.value?.let { latest -> latest.currentVideoProgress / duration }
            } ?: 0f
        }
    }
    // Eases each change in progress over 420 ms so the bar moves smoothly between emissions
    // instead of jumping.
    val extendedPbAnimation by animateFloatAsState(
        targetValue = videoProgress,
        animationSpec = tween(
            durationMillis = 3 * 140,
            easing = FastOutSlowInEasing
        ),
        label = "pbAnimation"
    )

    val isMuted = LocalMuteAudioCL.current?.value
    // Only FooterAnalyticsData extras produce mute analytics; any other provider leaves it null.
    val muteAnalytics = (analyticsData as? FooterAnalyticsData)?.toMuteAnalytics()

    // The BoxScope receiver is what permits bottom alignment here.
    Row(
        modifier = Modifier
            .align(alignment = Alignment.BottomCenter)
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 24.dp
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // progress
        LinearProgressIndicator(
            modifier = Modifier
                .weight(1f)
                .height(4.dp)
                .background(color = Color.White.copy(alpha = 0.1f)),
            color = Color.White.copy(alpha = 0.8f),
            strokeCap = StrokeCap.Round,
            progress = extendedPbAnimation
        )

        // mute
        MuteIconView(
            muted = isMuted,
            modifier = Modifier
                .padding(start = 8.dp)
                .size(24.dp),
            volumeIconDrawables = VolumeIconDrawables.SpacesVolumeIcons(),
            muteAnalytics = muteAnalytics
        )
    }
}
