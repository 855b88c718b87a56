package com.dorririx.creation.features.liveStream.view

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout

// Lays the content out in a square sized to its larger side, with the content centered
fun Modifier.circleLayout(): Modifier {
    return layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        val height = placeable.height
        val width = placeable.width
        // For example, 40×20 content gives a 40×40 box with the content placed at (0, 10).
        val max = Math.max(height, width)

        layout(max, max) {
            placeable.place(
                (max - width) / 2,
                (max - height) / 2
            )
        }
    }
}
