/*
 * Forwards each collected streaming state to the camera fragment: the playback state first, then
 * the live status.
 */
package com.dorririx.creation.features.liveStream

import kotlinx.coroutines.flow.FlowCollector

private class StreamingStateCollector<in T>(
    private val fragment: VibeCameraFragment
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any emitted value that is not a SegmentPositionDelegate throws ClassCastException here.
        handleState(value as SegmentPositionDelegate)
    }

    private suspend fun handleState(state: SegmentPositionDelegate) {
        fragment.forwardPlaybackState(state)
        fragment.updateLiveStatus(state)
    }
}
