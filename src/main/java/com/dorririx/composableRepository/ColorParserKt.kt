/*
 * Turns a color string into a Compose Color, returning defaultColor for null input or for any
 * exception thrown while parsing.
 */
package com.dorririx.composableRepository

import androidx.compose.ui.graphics.Color

fun parseColorOr(color: String?, defaultColor: Color = Color.Transparent): Color {
    return try {
        Color(
            android.graphics.Color.parseColor(
                color ?: return defaultColor
            )
        )
    } catch (e: Exception) {
        return defaultColor
    }
}
