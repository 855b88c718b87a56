package com.dorririx.creation.presentation.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Colors of the creation screens drawn in Compose (billboard, selfie post, schedule, AV upload,
 * request board), over the dark camera background.
 */
object AppColors {
    val PRIMARY_100 = Color(0xFFF93D66)
    val SURFACE_100 = Color(0xFFFFFFFF)
    val SURFACE_30 = Color(0x4DFFFFFF)
    val BACKGROUND_60 = Color(0x99000000)
    val DimBlack = Color(0x66000000)

    val primaryColor = Color(0xFFFFFFFF)
    val accentColor = Color(0xFFF93D66)
    val secondaryTextColor = Color(0xB3FFFFFF)
    val hintColor = Color(0x80FFFFFF)
    val label1 = Color(0xFFFFFFFF)
    val borderColor = Color(0x4DFFFFFF)
    val textShadow = Color(0x80000000)

    val activeColor = Color(0xFFFFFFFF)
    val inactiveColor = Color(0x66FFFFFF)
    val inactiveIconTint = Color(0xFFFFFFFF)
    val scheduleIconTint = Color(0xFFFFFFFF)

    val arrowBackgroundColor = Color(0x33FFFFFF)
    val actionBackground = Color(0x66000000)
    val sheetBackground = Color(0xFF1C1C1C)
    val badgeBackground = Color(0xFFF93D66)
    val checkBadgeBackground = Color(0xFFF93D66)
    val captionBackground = Color(0x99000000)
    val galleryHintText = Color(0xB3FFFFFF)

    val selectedBorder = Color(0xFFF93D66)
    val selectedGradientStart = Color(0xFFF93D66)
    val selectedGradientEnd = Color(0xFFFF8A3D)
    val unselectedGradientStart = Color(0x33FFFFFF)
    val unselectedGradientEnd = Color(0x1AFFFFFF)
    val highlightGradientStart = Color(0xFFFFD54F)
    val highlightGradientEnd = Color(0xFFFF8A3D)

    val coHostBorder = Color(0x80FFFFFF)
    val coHostText = Color(0xB3FFFFFF)

    fun unselectedText() = Color(0xB3FFFFFF)
    fun unselectedBorder() = Color(0x4DFFFFFF)
    fun selectedBorder() = selectedBorder
    fun highlight() = Color(0xFFF93D66)
    fun buttonBackground() = Color(0xFFF93D66)
    fun chipBackground() = Color(0x33FFFFFF)
    fun labelTextSecondary() = Color(0xB3FFFFFF)
    fun replaceTextColor() = Color(0xFFFFFFFF)
    fun tabIndicatorColor() = Color(0xFFFFFFFF)
    fun backButtonBackgroundColor() = Color(0x66000000)
}
