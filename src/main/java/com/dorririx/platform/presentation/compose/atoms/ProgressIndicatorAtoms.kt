package com.dorririx.platform.presentation.compose.atoms

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun CircularProgressIndicatorBackGround(
    modifier: Modifier = Modifier,
    color: Color,
    stroke: Int
) {
    // Define the stroke style for the circular progress indicator background
    val density = LocalDensity.current
    // Stroke width arrives in dp and is converted to pixels for the current density.
    val strokeStyle = Stroke(
        width = with(density) { stroke.dp.toPx() }
    )

    // Use the Canvas composable to draw the background for the circular progress indicator
    Canvas(modifier = modifier) {
        // Calculate the size of the arc
        val arcSize = size.width - strokeStyle.width
        // The stroke is centred on the path, so the diameter loses one stroke width: width 100px
        // and stroke 8px give 92px, radius 46px.
        val arcRadius = arcSize / 2
        // Only width sets the size. The circle is still centred vertically on a taller canvas.
        val arcTopLeft = Offset(
            x = size.width / 2 - arcRadius,
            y = size.height / 2 - arcRadius
        )
        // Draw the background of the arc
        drawArc(
            color = color,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = arcTopLeft,
            size = Size(arcSize, arcSize),
            style = strokeStyle
        )
    }
}
