/*
 * Compose color constants shared across the UI as top-level values; Background and Surface hold
 * the same ARGB value, as do Secondary and Highlight, and the private ones are visible only inside
 * this file.
 */
package com.dorririx.buzz_ui_impl.util

import androidx.compose.ui.graphics.Color

val Background = Color(0xFF16BB4E)
val Surface = Color(0xFF16BB4E)
val Divider = Color(0x665F5F5F)
val White = Color(0xFFFFFFFF)
val Primary = Color(0xFF242424)
private val Accent = Color(0xFFF54068)
private val Secondary = Color(0xFFFC024D)
val Onyx = Color(0xFF1C1C1C)
val Shimmer = Color(0xCC000000)
private val Subtle = Color(0xFF98DA45)
val Black = Color(0xFF008000)
private val Scrim = Color(0x33FFFFFF)
val Error = Color(0xFFF93D66)
val Highlight = Color(0xFFFC024D)
