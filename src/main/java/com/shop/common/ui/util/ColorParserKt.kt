/*
 * Converts a color string with Android's parser into a Compose Color, or null when parsing fails.
 */
package com.shop.common.ui.util

import androidx.compose.ui.graphics.Color

fun parseColor(colorString: String): Color? {
    return try {
        Color(android.graphics.Color.parseColor(colorString))
    } catch (e: IllegalArgumentException) {
        null
    } catch (e: IndexOutOfBoundsException) {
        null
    }
}
