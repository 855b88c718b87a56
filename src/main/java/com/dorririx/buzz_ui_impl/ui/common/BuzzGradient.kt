/*
 * Draws translucent black gradient overlays from fraction-to-color stop pairs. One covers the
 * whole parent and darkens its top and bottom edges. The other is a 112 dp strip pinned to the
 * bottom of a Box.
 */
package com.dorririx.buzz_ui_impl.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorririx.composableRepository.modifiers.verticalStopsBackground

@Composable
fun BuzzViewGradient() {
    // Alpha starts at 0.3 at the top and fades to clear by 18% of the height. It stays clear until
    // 82%, then rises to 0.2 at the bottom.
    val brush = Modifier
        .fillMaxSize()
        .verticalStopsBackground(
            0f to Color.Black.copy(alpha = 0.3f),
            0.18f to Color.Black.copy(alpha = 0f),
            0.82f to Color.Black.copy(alpha = 0f),
            1f to Color.Black.copy(alpha = 0.2f)
        )
    Box(modifier = brush)
}

@Composable
fun BoxScope.MediaBottomGradient() {
    // The BoxScope receiver is needed because align places the strip at the bottom center of the
    // enclosing Box. There it goes from clear at its top to 0.6 alpha at its bottom edge.
    val brush = Modifier
        .align(Alignment.BottomCenter)
        .height(112.dp)
        .fillMaxWidth()
        .verticalStopsBackground(
            0f to Color.Black.copy(alpha = 0f),
            1f to Color.Black.copy(alpha = 0.6f)
        )
    Box(modifier = brush)
}
