/*
 * Builds a shimmer background. The modifier picks either an animated shader brush or a fully
 * transparent gradient. An infinite transition drives a progress value from 0 to 1 every 1600 ms.
 * Each new value rebuilds the brush, which moves a linear gradient's start by that fraction of the
 * drawn width and height, so the colour band sweeps across the element.
 */
@file:JvmName("ShimmerKt")

package com.dorririx.composableRepository.modifiers

import android.graphics.Shader
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.TileMode

public fun Modifier.shimmerAnimation(showShimmer: Boolean, axisAngleY: Float?, colors: List<Color>?): Modifier {
    // composed is needed because shimmerEffectBrush is composable and remembers state; each
    // element using this modifier gets its own transition.
    return composed {
        val backColor = if (showShimmer) {
            background(
                brush = shimmerEffectBrush(colors, axisAngleY = axisAngleY)
            )
        } else {
            // A transparent gradient from Zero to Zero draws nothing visible when the shimmer is
            // off.
            background(
                Brush.linearGradient(
                    colors = listOf(
                        Color.Transparent, Color.Transparent
                    ),
                    start = Offset.Zero,
                    end = Offset.Zero,
                )
            )
        }
        backColor
    }
}

@Composable
public fun shimmerEffectBrush(colors: List<Color>?, axisAngleY: Float?): ShaderBrush {

    val transition = rememberInfiniteTransition("shimmer transition")

    // Computed once; later changes to colors are not picked up.
    val colorList = remember {
        colors ?: listOf(
            Color.White
                .copy(
                    alpha = 0.6f,
                ),
            Color.White
                .copy(
                    alpha = 1f,
                ),
            Color.White
                .copy(
                    alpha = 0.6f,
                ),
        )
    }

    // infiniteRepeatable restarts by default, so the band jumps back to the start edge after each
    // 1600 ms sweep.
    val translateAnim = transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            tween(1600),
        ),
        label = "shimmer offset",
    )

    // Keyed on the current progress, so a new brush and shader are built for every animation frame
    // that changes the value.
    return remember(translateAnim.value) {
        object : ShaderBrush() {
            override fun createShader(size: Size): Shader {
                val singleHeight = size.height
                val x1 = (size.width * translateAnim.value)
                val y1 = (singleHeight * translateAnim.value)
                // With axisAngleY set, y runs from 0 to axisAngleY and only x moves: at width 200
                // and progress 0.5 with axisAngleY 40, the gradient goes from (100,0) to (300,40).
                // Without it, the line runs diagonally: at height 100 it goes from (100,50) to
                // (300,150). Clamp extends the end colours beyond these points.
                val xa = if (axisAngleY != null) 0f else y1
                val xb = if (axisAngleY != null) axisAngleY else y1 + size.height
                return LinearGradientShader(
                    from = Offset(
                        x = x1,
                        y = xa,
                    ),
                    to = Offset(
                        x = x1 + size.width,
                        y = xb,
                    ),
                    colors = colorList,
                    tileMode = TileMode.Clamp,
                )
            }
        }
    }
}
