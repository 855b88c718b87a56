/*
 * Draws a small text label sitting on a thin horizontal gradient line. GradientLine fills whatever
 * area its modifier gives it with a linear gradient clipped to a shape. LiveTagView stacks a
 * rounded text pill and a two-colour GradientLine in one Box, with the pill lifted above the line
 * by zIndex.
 */
package com.dorririx.buzz_ui_impl.ui.view

import com.dorririx.buzz_ui_impl.util.Background
import com.dorririx.buzz_ui_impl.util.Onyx
import com.dorririx.buzz_ui_impl.util.Surface
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.dorririx.buzz_ui_impl.util.BuzzTypography

@Composable
fun GradientLine(
    modifier: Modifier = Modifier,
    colors: List<Color>,
    shape: Shape = RoundedCornerShape(2.dp)
) {
    // The Box has no content, so its size comes entirely from the modifier; without a height or
    // width it collapses to zero and nothing shows.
    Box(
        modifier = modifier
            .background(
                brush = Brush.linearGradient(
                    colors = colors
                ),
                shape = shape
            )
    )
}

@Composable
fun LiveTagView(text: String?, modifier: Modifier) {
    // A null text renders nothing at all, not even the line.
    if (text != null) {
        // The caller's modifier is applied only to the gradient line below, not to this outer Box
        // or the pill.
        Box(modifier = Modifier.padding(bottom = 4.dp)) {
        // zIndex 1 keeps the pill drawn over the line even though the line is emitted later in the
        // same Box.
        Box(
            modifier = Modifier
                .padding(start = 4.dp)
                .background(Background, shape = RoundedCornerShape(12.dp))
                .zIndex(1f)
           ) {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                style = BuzzTypography.typography.h2.copy(
                    color = Onyx,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.W700
                )
            )
        }

        // The line is centred vertically in the Box, so it runs behind the middle of the pill; its
        // width comes from the caller, for example 160 dp in the preview.
        GradientLine(
            modifier = modifier
                .height(2.dp)
                .align(Alignment.Center),
            colors = listOf(
                Background,
                Surface
            )
        )
        }
    }
}

@Preview
@Composable
fun LiveTagViewPreview() {
    LiveTagView("Live", Modifier.width(160.dp))
}
