package com.dorririx.composableRepository

import androidx.compose.ui.graphics.Color

/**
 * Colours of the dark bottom-sheet pages (the live language sheet): the page, its secondary text
 * and unselected items, and its dividers.
 */
object ComposableColors {
    fun pageBackground() = Color(0xFF1C1C1C)

    fun secondaryText() = Color(0xB2FFFFFF)

    fun dividerColor() = Color(0x33FFFFFF)
}
