/*
 * Board scale plus duration; the initial state and zoomTo store duration 0.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

data class StickyBoardScaleState(
    val scale: Float,
    val duration: Int,
)
