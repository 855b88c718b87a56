/*
 * Draws a small pill label with the given text over a thin gradient line, or nothing when the text
 * is null. The outer Box stacks the line and the pill. The line is centred vertically and sized by
 * the caller's modifier, while the pill keeps fixed padding and is raised with zIndex so it paints
 * above the line. GradientLine is a reusable Box filled with a linear gradient, and the preview
 * shows the tag 160 dp wide.
 */
package com.dorririx.buzz_ui.ui.view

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

import com.dorririx.buzz_ui.util.BuzzColors
import com.dorririx.buzz_ui.util.BuzzTheme

@Composable
fun LiveTagView(text: String?, modifier: Modifier) {
    // A null text skips the whole tag, line included; an empty string still draws both parts.
    text?.let{
        Box(modifier = Modifier.padding(bottom = 4.dp)) {
            // The 4 dp start padding moves the pill in from the line's start. zIndex 1 draws the
            // pill over GradientLine even though the line is declared after it.
            Box(
                modifier = Modifier
                    .padding(start = 4.dp)
                    .background(color = BuzzColors.primary(), shape = RoundedCornerShape(12.dp))
                    .zIndex(1.0f)
            ) {
                Text(
                    modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp),
                    text = it,
                    style = BuzzTheme.typography.labelStyle.copy(
                        color = BuzzColors.onPrimary(),
                        fontSize = 9.sp,
                        fontWeight = FontWeight(700)
                    ),
                )
            }
            // The caller's modifier goes here rather than on the outer Box, so it sets the line's
            // width (the preview passes 160 dp). The height stays fixed at 2 dp, and
            // Alignment.Center puts the line at the box's vertical middle.
            GradientLine(
                modifier = modifier
                    .height(2.dp)
                    .align(Alignment.Center),
                colors = listOf(
                    BuzzColors.primary(),
                    BuzzColors.secondary()
                )
            )
        }
    }
}

@Preview(
    device = "spec:parent=pixel_5,orientation=portrait",
    showBackground = true,
)
@Composable
fun LiveTagViewPreview() {
    LiveTagView("Live", modifier = Modifier.width(160.dp))
}

@Composable
fun GradientLine(
    modifier: Modifier = Modifier,
    colors: List<Color>,
    shape: Shape = RoundedCornerShape(2.dp)
) {
    // With no offsets, Brush.linearGradient runs from the top-left to the bottom-right of the
    // bounds, so on a 2 dp line the colours blend from start to end.
    Box(
        modifier = modifier.background(
            brush = Brush.linearGradient(
                colors = colors,
            ),
            shape = shape
        )
    )
}
