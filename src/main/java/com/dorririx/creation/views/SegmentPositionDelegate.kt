package com.dorririx.creation.views

/**
 * Hears where the marker of a [HorizontalGridSegmentView] stands: its x in the view, its width,
 * and its progress over the bar (0..1).
 */
interface SegmentPositionDelegate {
    fun onPositionChanged(pinX: Float, pinWidth: Float, pinProgress: Float)
}
