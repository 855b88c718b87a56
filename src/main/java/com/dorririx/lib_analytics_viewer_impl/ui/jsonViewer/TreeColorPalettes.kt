/*
 * Defines the two TreeColors palettes for the JSON tree view; in each palette, boolean and null
 * values share one color.
 */
package com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer

import androidx.compose.ui.graphics.Color

/**
 * Default color palette for the JSON tree view.
 */
internal val defaultColors = TreeColors(
    keyColor = Color(0xFF1F9E8F),
    stringValueColor = Color(0xFFE9613F),
    numberValueColor = Color(0xFFF7964A),
    booleanValueColor = Color(0xFFE9BB4D),
    nullValueColor = Color(0xFFE9BB4D),
    indexColor = Color(0x991D4555),
    symbolColor = Color(0xFF1D4555),
    iconColor = Color(0xFF1D4555),
)

/**
 * Private to this file, so code outside it cannot reach this palette; only defaultColors is
 * visible to the rest of the module.
 */
private val alternateColors = TreeColors(
    keyColor = Color(0xFF73C8A9),
    stringValueColor = Color(0xFFBD5532),
    numberValueColor = Color(0xFFE1B866),
    booleanValueColor = Color(0xFFDEE1B6),
    nullValueColor = Color(0xFFDEE1B6),
    indexColor = Color(0xE6798199),
    symbolColor = Color(0xFF798199),
    iconColor = Color(0xFF798199),
)
