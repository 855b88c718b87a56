/*
 * Wraps Compose gradient brushes as background modifiers, passing colour stops or a colour list
 * straight to Brush.
 */
package com.dorririx.composableRepository.modifiers

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Each pair is a fraction from 0 to 1 along the width and the colour placed there.
 */
public fun Modifier.horizontalStopsBackground(vararg colorStops: Pair<Float,Color>): Modifier {
    return background(Brush.horizontalGradient(*colorStops))
}

/**
 * startY sets where the vertical gradient starts in pixels; the end point keeps Brush's default.
 */
public fun Modifier.verticalColorsBackground(colors: List<Color>, startY: Float = 0f): Modifier {
    return background(Brush.verticalGradient(colors, startY = startY))
}

public fun Modifier.verticalStopsBackground(vararg colorStops: Pair<Float,Color>): Modifier {
    return background(Brush.verticalGradient(*colorStops))
}
