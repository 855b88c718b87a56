/*
 * Calls applyLiveState with the next status for 1 or 2; any other status, including 3, makes the
 * call a no-op.
 */
package com.dorririx.creation.features.liveStream

class StreamStatusAdvancer(
    private val fragment: StreamCameraFragment
) {

    // moves the stream status one step forward: 1 -> 2 -> 3
    suspend fun invokeSuspend() {
        if (fragment.streamStatus == 1) {
            fragment.applyLiveState(2)
        } else if (fragment.streamStatus == 2) {
            fragment.applyLiveState(3)
        }
    }
}
