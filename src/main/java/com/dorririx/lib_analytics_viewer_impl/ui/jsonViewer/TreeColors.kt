/*
 * Holds one color for each kind of token the JSON tree draws: keys, each value kind, array
 * indices, symbols and icons.
 */
package com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer

import androidx.compose.ui.graphics.Color

internal data class TreeColors(
    val keyColor: Color,
    val stringValueColor: Color,
    val numberValueColor: Color,
    val booleanValueColor: Color,
    val nullValueColor: Color,
    val indexColor: Color,
    val symbolColor: Color,
    val iconColor: Color,
)
