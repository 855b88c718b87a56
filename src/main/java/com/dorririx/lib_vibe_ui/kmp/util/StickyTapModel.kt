/*
 * Pairs a StickyModel with the board rectangle used for tap hit-testing.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.ui.geometry.Rect
import app.sticker2.StickyModel

data class StickyTapModel(
    val stickyModel: StickyModel,
    val rect: Rect
)
