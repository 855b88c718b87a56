package com.dorririx.composableRepository

import androidx.compose.ui.graphics.Color

/**
 * Colours of the dark bottom-sheet pages (the live language sheet): the page, its secondary text
 * and unselected items, its dividers, and the follow button (filled to follow, outlined once
 * following).
 */
object ComposableColors {
    fun pageBackground() = Color(0xFF1C1C1C)

    fun secondaryText() = Color(0xB2FFFFFF)

    fun dividerColor() = Color(0x33FFFFFF)

    fun followButtonColor() = Color(0xFFE53935)

    fun followingBorderColor() = Color(0x99FFFFFF)
}
