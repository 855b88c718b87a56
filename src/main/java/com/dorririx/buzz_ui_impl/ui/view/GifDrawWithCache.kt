/*
 * Builds a cached draw block that paints the content and then darkens its top and bottom edges
 * with a translucent black gradient.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

internal val GifDrawWithCache : CacheDrawScope.() -> DrawResult = {
    onDrawWithContent {
        // Drawing the content first puts the gradient rect above it rather than under it.
        drawContent()
        drawRect(
            Brush.verticalGradient(
                0f to Color.Black.copy(alpha = 0.3f),
                0.18f to Color.Black.copy(alpha = 0f),
                0.82f to Color.Black.copy(alpha = 0.1f),
                1f to Color.Black.copy(alpha = 0.3f)
            )
        )
    }
}
