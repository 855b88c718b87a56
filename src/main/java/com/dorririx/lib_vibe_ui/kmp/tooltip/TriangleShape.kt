/*
 * Supplies a Compose Shape whose outline is an upward-pointing triangle filling the given size,
 * with its apex at the top centre and its base along the bottom edge.
 */
package com.dorririx.lib_vibe_ui.kmp.tooltip

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class TriangleShape : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ) = Outline.Generic(
        Path().apply {
            moveTo(
                x = size.width / 2.toFloat(),
                y = 0.toFloat()
            )
            lineTo(
                x = size.width,
                y = size.height
            )
            // The side from here back to the apex is never drawn, because filling a path closes
            // each contour on its own.
            lineTo(
                x = 0.toFloat(),
                y = size.height
            )
        }
    )
}
