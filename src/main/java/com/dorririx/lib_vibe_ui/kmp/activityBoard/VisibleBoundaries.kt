/*
 * Pixel bounds on each axis; ActivityBoardState sets them 500 beyond its edges.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

data class VisibleBoundaries(
    val xStart: Int,
    val xEnd: Int,
    val yStart: Int,
    val yEnd: Int,
)
