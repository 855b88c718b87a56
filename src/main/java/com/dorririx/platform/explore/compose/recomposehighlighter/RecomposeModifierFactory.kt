/*
 * Draws a debug border that shows how often this modifier has been composed recently. Each
 * composition bumps a counter in a remembered plain array, which is not Compose state, so bumping
 * it does not itself cause a recomposition. Each new count restarts a three-second effect. When
 * the effect finishes, it copies the count into snapshot state. The draw block reads both values
 * and styles the border from their difference, so the border fades out once compositions stop for
 * three seconds.
 */
package com.dorririx.platform.explore.compose.recomposehighlighter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlin.math.min

/**
 * Draws a border whose color and width grow with the number of compositions
 * seen since the count last stayed unchanged for three seconds.
 */
internal val RecomposeModifierFactory: @Composable Modifier.() -> Modifier = {
    // Counts every composition of this modifier.
    val totalCompositions = remember { arrayOf(0L) }
    totalCompositions[0]++
    val totalCompositionsAtLastTimeout = remember { mutableStateOf(0L) }
    LaunchedEffect(totalCompositions[0]) {
        // A change of key cancels the running effect, so this delay only completes after three
        // seconds with no new composition.
        delay(3000)
        // This state is read during drawing, so writing it invalidates the draw, makes count zero
        // and removes the border.
        totalCompositionsAtLastTimeout.value = totalCompositions[0]
    }
    Modifier.drawWithCache {
        onDrawWithContent {
            drawContent()
            val count =
                totalCompositions[0] - totalCompositionsAtLastTimeout.value
            // Nothing is drawn for a zero-sized layout or when there have been no compositions
            // since the last timeout.
            if (size.minDimension > 0f && count > 0) {
                val (outlineColor, width) = when (count) {
                    1L -> {
                        Color.Blue to 1f
                    }

                    2L -> {
                        Color.Green to 2.dp.toPx()
                    }

                    else -> {
                        // For example, count 3 gives fraction 0.02 and a 3dp width, while count
                        // 101 or more gives full translucent red.
                        lerp(
                            Color.Yellow.copy(alpha = 0.8f),
                            Color.Red.copy(alpha = 0.5f),
                            min(1f, (count - 1) / 100f)
                        ) to count.toInt().dp.toPx()
                    }
                }
                // Inset by half our width to avoid half the border being clipped.
                val topLeft = Offset(width / 2, width / 2)
                // The rectangle is reduced by the whole width because it is inset by half the
                // width on each side.
                val rectSize = Size(size.width - width, size.height - width)
                // A stroke this thick would not fit, so the whole area is filled instead.
                val isFullScreenBorder = 2 * width > size.minDimension
                // For example, on a 40px-tall box a 25px width gives 50 > 40, so the whole size is
                // filled from the origin.
                val topLeftFullScreenBorderOverride =
                    if (isFullScreenBorder) Offset.Zero else topLeft
                val rectSizeOverride =
                    if (isFullScreenBorder) size else rectSize
                val outlineStyle =
                    if (isFullScreenBorder) Fill else Stroke(width)
                drawRect(
                    brush = SolidColor(outlineColor),
                    topLeft = topLeftFullScreenBorderOverride,
                    size = rectSizeOverride,
                    style = outlineStyle
                )
            }
        }
    }
}
