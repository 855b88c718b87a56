/*
 * VibeCard draws a white gradient backdrop over the top canvasArea fraction of the available
 * height, an optional mute indicator, and a column holding an optional top bar above a canvas slot
 * of that same fraction. The public function only forwards its arguments to the private layout.
 * The caller's modifier reaches only the column, not the backdrop.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun VibeCard(
    modifier: Modifier = Modifier,
    topBar: @Composable (() -> Unit)? = null,
    canvas: @Composable () -> Unit,
    canvasArea : Float = 0.53f,
    speakingOnMuteState: State<Boolean>?,
) {
    VibeCardLayout(
        topBar,
        canvas = canvas,
        modifier,
        canvasArea,
        speakingOnMuteState = speakingOnMuteState
    )
}

@Composable
private fun VibeCardLayout(
    topBar: (@Composable () -> Unit)?,
    canvas: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    canvasArea : Float,
    speakingOnMuteState: State<Boolean>?,
) {
    // Backdrop height is canvasArea times the parent's max height, e.g. 0.53 of 1000 px gives 530
    // px; it fades from opaque white at the top to fully transparent at the bottom.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(canvasArea)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White,
                        Color.White.copy(alpha = 0.9f),
                        Color.White.copy(alpha = 0.8f),
                        Color.White.copy(alpha = 0f)
                    )
                )
            )
    )

    // A null state counts as not speaking, so the indicator is hidden.
    if(speakingOnMuteState?.value == true) MuteIndicatorComposable()

    Column(modifier = modifier) {
        topBar?.invoke()
        // With canvasArea at zero the canvas slot is left out and only the top bar remains.
        if (canvasArea > 0f) {
            Box(modifier= Modifier.fillMaxWidth().fillMaxHeight(canvasArea)) {
                canvas()
            }
        }
    }
}

/**
 * Solid red full-size placeholder for the preview's canvas slot.
 */
@Composable
private fun Canvas() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Red)
    )
}

@Preview(showBackground = false)
@Composable
private fun VibeCardPreview(
    canvasArea : Float = 0.60f,
    count: String = "64.5k",
) {
    // The mute state starts false, so the preview shows no indicator.
    VibeCard(
        Modifier,
        topBar = {
        },
        canvas = {
            Canvas()
        },
        canvasArea = canvasArea,
        speakingOnMuteState = remember { mutableStateOf(false) }
    )
}
