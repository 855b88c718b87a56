package com.dorririx.creation.features.liveStream

/**
 * The broadcast's state as StreamCameraFragment.streamStateFromCode reads it from the stream's
 * numeric code (0 Idle, 1 Starting, 2 Paused, 3 Stopped, 4 Failed).
 */
enum class SegmentPositionDelegate {
    Idle,
    Starting,
    Paused,
    Stopped,
    Failed
}
