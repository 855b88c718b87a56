package com.dorririx.creation.views

/**
 * One snapshot of the AV player controls: where the play/pause icon sits, whether it plays, and
 * whether the controls are expanded.
 */
data class AvPlayerOverlayData(
    val alignmentMode: PlayPauseIconAlignmentMode,
    val playbackState: PlaybackState,
    val isExpanded: Boolean
)
