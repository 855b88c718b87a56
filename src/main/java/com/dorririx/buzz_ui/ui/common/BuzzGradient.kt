/*
 * Draws translucent black gradient overlays: one spans its whole parent and shades both ends, the
 * other is a fixed-height band at the bottom of a Box.
 */
package com.dorririx.buzz_ui.ui.common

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
import com.dorririx.composableRepository.modifiers.gradientBackground

@Composable
fun BuzzViewGradient() {
    // Stops from 0.18 to 0.82 are fully transparent, so shading stays within the outer 18% at each
    // end, reaching 0.3 alpha at the start and 0.2 at the end.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .gradientBackground(
                0f to Color.Black.copy(alpha = 0.3f),
                0.18f to Color.Black.copy(alpha = 0f),
                0.82f to Color.Black.copy(alpha = 0f),
                1f to Color.Black.copy(alpha = 0.2f)
            ),
    )
}

/**
 * As a BoxScope extension this can only be called inside a Box; the 112dp band goes from
 * transparent at stop 0 to 0.6 alpha black at stop 1.
 */
@Composable
fun BoxScope.MediaBottomGradient() {
    Box(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .height(112.dp)
            .fillMaxWidth()
            .gradientBackground(
                0f to Color.Black.copy(alpha = 0f),
                1f to Color.Black.copy(alpha = 0.6f)
            )
    )
}
