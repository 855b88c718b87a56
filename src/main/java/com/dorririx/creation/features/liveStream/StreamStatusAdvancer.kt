package com.dorririx.creation.features.liveStream

class StreamStatusAdvancer(
    private val fragment: StreamCameraFragment
) {

    // moves the stream status one step forward: 1 -> 2 -> 3
    suspend fun invokeSuspend() {
        // Each call advances at most one step; status 3 or any other value is left as is.
        if (fragment.getStreamStatus() == 1) {
            fragment.applyStreamCount(2)
        } else if (fragment.getStreamStatus() == 2) {
            fragment.applyStreamCount(3)
        }
    }
}
