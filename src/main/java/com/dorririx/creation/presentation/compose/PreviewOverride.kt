package com.dorririx.creation.presentation.compose

/**
 * The theme the creation screens draw in, handed down through LocalThemeInfo: dark or light.
 */
data class PreviewOverride(val isDark: Boolean)
