/*
 * Draws a 108 by 40 dp translucent rounded label reading "Enhance →", pinned to the bottom-right
 * of a full-width row. It has a solid white outline and a dashed white rounded outline inset
 * inside it. AiEnhanceButton lays out the layers and calls DrawDottedBorder after the text, so the
 * dashes paint on top.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun AiEnhanceButton(modifier: Modifier = Modifier) {
    // The caller's modifier is applied to the inner box rather than here; this box fills the width
    // and wraps its content at BottomEnd, pushing the label to the right edge.
    Box(
        modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.BottomEnd)
    ) {
        // Fill is 0x33 alpha black (about 20%) and the outline is 0xCC alpha white (about 80%),
        // both with the same 12 dp corners so they line up.
        Box(
            modifier = modifier
                .align(Alignment.BottomEnd)
                .size(
                    width = 108.dp,
                    height = 40.dp
                )
                .background(
                    color = Color(0x33000000),
                    shape = RoundedCornerShape(12.dp)
                )
                .border(
                    border = BorderStroke(1.dp, SolidColor(Color(0xCCFFFFFF))),
                    shape = RoundedCornerShape(12.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "Enhance \u2192",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 15.sp
            )

            DrawDottedBorder()
        }
    }
}

@Composable
fun DrawDottedBorder() {
    // Intervals are 10 px on and 10 px off with phase 0, in pixels rather than dp, so dash spacing
    // changes with screen density.
    val dashPathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)

    // The 4 dp padding shrinks the drawing area to 100 by 32 dp, keeping the dashed outline 4 dp
    // inside the solid one.
    Canvas(
        modifier = Modifier
            .graphicsLayer {
                shape = RoundedCornerShape(12.dp)
            }
            .size(
                width = 108.dp,
                height = 40.dp
            )
            .padding(4.dp)
    ) {
        // The 4 px stroke is centred on the rectangle's edge, so half of its width falls outside
        // the padded area.
        drawRoundRect(
            color = Color.White,
            size = size,
            cornerRadius = CornerRadius(12.dp.toPx()),
            style = Stroke(
                width = 4f,
                pathEffect = dashPathEffect
            )
        )
    }
}
