/*
 * Paints a sliding gradient as a loading placeholder. The modifier draws either the animated brush
 * or a fully transparent gradient, and the brush rebuilds its shader from a repeating 0-to-1
 * offset.
 */
package com.melravo.playercore.ui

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

/**
 * composed lets the brush use remember and animations, which only work inside composition.
 */
fun Modifier.shimmerAnimation(
    showShimmer: Boolean,
    axisAngleY: Float?,
    colors: List<Color>?
) = composed {
    if (showShimmer) background(
            shimmerEffectBrush(colors, axisAngleY)
        ) else background(
            Brush.linearGradient(
                listOf(Color.Transparent, Color.Transparent), Offset.Zero, Offset.Zero
            )
        )
}

@Composable
fun shimmerEffectBrush(
    list: List<Color>?,
    angleY: Float?
): ShaderBrush {
    val transition = rememberInfiniteTransition("shimmer transition")
    // Runs from 0 to 1 over 1600 ms, then restarts at 0.
    val offset = transition.animateFloat(
        0f, 1f, infiniteRepeatable(tween(1600)),
        label = "shimmer offset"
    )
    // Remembered without keys, so a later change to list is ignored.
    val colors = remember { list ?: listOf(Color.LightGray.copy(alpha = 0.6f), Color.LightGray.copy(
        alpha = 1f), Color.LightGray.copy(alpha = 0.6f)
    ) }
    // Keyed on the offset, so each frame gets a new shader; at offset 0.5 on a 200-wide box the
    // gradient spans x 100 to 300, and Mirror tiling fills the rest.
    return remember(offset.value) {
        object : ShaderBrush() {
            // With a fixed Y angle the gradient starts at the top and ends at that angle
            override fun createShader(size: Size) = LinearGradientShader(
                colors = colors,
                from = Offset(
                    x = size.width * offset.value,
                    y = if (angleY != null) 0f else size.height * offset.value
                ),
                to = Offset(
                    x = size.width * offset.value + size.width,
                    y = angleY ?: (size.height + size.height * offset.value)
                ),
                tileMode = TileMode.Mirror
            )
        }
    }
}
