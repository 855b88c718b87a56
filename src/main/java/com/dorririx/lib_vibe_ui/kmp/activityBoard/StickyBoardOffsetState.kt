/*
 * Board offset plus duration; the initial state and zoomTo store duration 0.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.ui.geometry.Offset

data class StickyBoardOffsetState(
    val offset: Offset,
    val duration: Int,
)
