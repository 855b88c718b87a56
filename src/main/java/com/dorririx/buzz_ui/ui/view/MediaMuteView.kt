/*
 * Places a mute icon in the bottom-end corner of the enclosing box. It asks the locally provided
 * view renderer to draw the mute component, and takes the mute state from the locally provided
 * audio level.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorririx.buzz_ui.ui.common.getLocalMuteAudioCL
import com.dorririx.buzz_ui.ui.common.getLocalViewRenderCL
import dg.AnalyticsManager
import im.ComponentType
import im.MuteState

/**
 * Must be called inside a BoxScope, because align positions the icon relative to that box.
 */
@Composable
fun BoxScope.MediaMuteView(
    analyticsData: AnalyticsManager?,
    compactMode: Boolean?
) {
    val viewRender = getLocalViewRenderCL().current
    // The two paddings add up to a 12 dp inset from the corner, and a null compactMode falls back
    // to the 32 dp size.
    val muteVolume = getLocalMuteAudioCL().current
    // Shown as muted whenever the local volume is not at full level
    viewRender?.RenderComponent(
        ComponentType.MuteIcon,
        MuteState(muteAudio = muteVolume != 1f),
        Modifier
            .padding(4.dp)
            .align(Alignment.BottomEnd)
            .padding(8.dp)
            .size(if (compactMode == true) 24.dp else 32.dp),
        analyticsData,
    )
}
