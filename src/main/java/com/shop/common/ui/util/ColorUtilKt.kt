/*
 * Composable wrapper that maps unparseable strings to Color.Unspecified instead of null.
 */
package com.shop.common.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun ColorFromString(color: String): Color {
    return parseColor(color) ?: Color.Unspecified
}
