/*
 * Draws the board's repeating tile background and moves it with the board. It reads the offset and
 * scale targets and their durations from the shared board state and animates them. The background
 * pans less than the board and is drawn larger. Each draw fills the canvas with a paint whose
 * shader repeats one bitmap in both directions.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.IntOffset
import com.dorririx.lib_vibe_ui.PlatformFactory

@Composable
fun ActivityBoardBG(state: ActivityBoardState) {
    // The offset is divided by 1.25, so an x target of 100 makes the background pan only 80,
    // easing over the state's duration.
    val translationX =
        animateIntAsState(
            (state.offsetState.value.offset.x / 1.25f).toInt(), tween(
                state.offsetState.value.duration,
                easing = boardEasing
            )
        )
    val translationY =
        animateIntAsState(
            (state.offsetState.value.offset.y / 1.25f).toInt(), tween(
                state.offsetState.value.duration,
                easing = boardEasing
            )
        )
    // The scale is multiplied by 1.25, so a board scale of 1.0 draws the background at 1.25.
    val scale =
        animateFloatAsState(
            state.scaleState.value.scale * 1.25f, tween(
                state.scaleState.value.duration,
                easing = boardEasing
            )
        )
    // The tile bitmap is looked up by name; it may be null.
    val platform = PlatformFactory.create()
    val image =
        platform.getImageBitmap("activity_board_tile")

    Canvas(
        modifier = Modifier
            .scale(scale.value)
            .offset { IntOffset(translationX.value, translationY.value) }
            .fillMaxSize()
    ) {
        // With no shader set, drawPaint fills the whole canvas with the paint's default colour
        // instead of tiles.
        val paint = Paint().asFrameworkPaint()
        paint.isAntiAlias = true
        // The tile image is repeated across the whole canvas
        if (image != null) {
            paint.shader = ImageShader(image, TileMode.Repeated, TileMode.Repeated)
        }

        drawIntoCanvas { canvas ->
            canvas.nativeCanvas.drawPaint(paint)
            // Clears the shader and anti-alias flag once the fill is done.
            paint.reset()
        }
    }

}
