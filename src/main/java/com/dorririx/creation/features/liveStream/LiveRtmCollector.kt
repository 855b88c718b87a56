/*
 * Routes RTM messages to the fragment. A LiveActionRtm triggers a like reaction on the Default
 * dispatcher. A LiveCountRtm updates the pre-live controller's count only while the stream is not
 * active. Other messages and null fall through and are ignored.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.LiveActionRtm
import com.dorririx.core.rtmmodel.LiveCountRtm
import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class LiveRtmCollector<T>(private val fragment: StreamCameraFragment) : FlowCollector<T> {

    private suspend fun collectRtmMessage(value: RtmMessage?) {

        when (value) {
            is LiveActionRtm -> {
                withContext(Dispatchers.Default) {
                    fragment.dispatchLikeReaction()
                }
            }
            is LiveCountRtm -> {

                // Once the stream is active, count updates are skipped.
                if (fragment.isStreamActive) {
                    return

                }
                fragment.preLiveController.setLiveCount(value.data.count)
            }
            else -> {}
        }
    }

    override suspend fun emit(value: T) {
        // Unchecked cast; a null value is accepted and ends in the else branch.
        collectRtmMessage(value as RtmMessage?)
    }
}
