package com.dorririx.common.baseui

/**
 * The path of one floating reaction in ReactionStreamView, as fractions of the view's width and
 * height: where it rises from, its two Bezier control points and where it ends.
 */
data class ControlPoint(
    val originX: Float,
    val originY: Float,
    val control1X: Float,
    val control1Y: Float,
    val control2X: Float,
    val control2Y: Float,
    val endX: Float,
    val endY: Float
)
