/*
 * Draws the picture slot as a dark, rounded, square card scaled by avScale. The picture content is
 * centred inside the card, and its aspect ratio depends on the scale type. When controls are
 * enabled, playback buttons are drawn over the picture and follow the play state collected from
 * avPlayStateFlow. A stopped state shows a loader, an active state shows restart and play/pause,
 * and any other state shows no control.
 */
package com.dorririx.lib_vibe_ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.PlaybackState
import com.dorririx.lib_vibe_ui.avContainer.AVData
import com.dorririx.lib_vibe_ui.avContainer.PlayPauseButton
import com.dorririx.lib_vibe_ui.avContainer.circularLoader
import com.dorririx.lib_vibe_ui.avContainer.restartButton

@Composable
internal fun VibeCanvasPictureContent(
    avScale: State<Float>,
    avData: AVData,
    recompositionRequiredInfo: (Int) -> Int,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .layoutId("picture")
            .graphicsLayer {
                // The scale is read inside the graphicsLayer block, so a change to avScale updates
                // the layer without recomposing this function.
                scaleX = avScale.value
                scaleY = avScale.value
            }
            .background(Color(0xFF1C1C1C), RoundedCornerShape(24.dp))
            .clip(RoundedCornerShape(24.dp))
    ) {

        // With BEST_FIT and avAspect 1.78, a card of width W gives a centred box W wide and about
        // W/1.78 tall. Any other scale type fills the whole square.
        Box(
            Modifier
                .aspectRatio(if (avData.avScaleType == ViewScaleType.BEST_FIT) avData.avAspect else 1f)
                .align(Alignment.Center)
        ) {
            // A new key value forces the picture content to be recreated
            key(recompositionRequiredInfo(4)) {
                avData.pictureContent?.invoke()
            }
        }

        if (avData.showAVControls) {
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // The flow is collected only inside this branch, so it is observed only while
                // controls are shown.
                val playState by avData.avPlayStateFlow.collectAsState()
                when (val paused = playState) {
                    is PlaybackState.Stopped -> {
                        circularLoader()
                    }

                    is PlaybackState.Active -> {
                        restartButton(onClick = { avData.avRestartControl() })
                        Spacer(modifier = Modifier.width(10.dp))
                        // isPlaying is the inverse of isPaused. The click passes the current
                        // paused flag to avPlayControl, and the click does nothing if
                        // avPlayControl is null.
                        PlayPauseButton(
                            isPlaying = !paused.isPaused,
                            onClick = {
                                avData.avPlayControl?.invoke(paused.isPaused)
                            },
                        )
                    }

                    else -> {

                    }
                }
            }
        }
    }
}
