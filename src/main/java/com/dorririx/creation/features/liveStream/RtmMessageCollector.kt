/*
 * Sends real-time chat messages either to the fragment's AMA manager or to its comment view. Only
 * AMA requests that arrive while the stream is active go to the manager. Every other message goes
 * to the comment view, including null messages.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.core.rtmmodel.AmaRequestRtm
import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.flow.FlowCollector

class RtmMessageCollector(
    private val fragment: StreamCameraFragment
) : FlowCollector<RtmMessage?> {

    override suspend fun emit(value: RtmMessage?) {
        handleRtmMessage(value)
    }

    private suspend fun handleRtmMessage(message: RtmMessage?) {
        when (message) {
            is AmaRequestRtm -> {
                // When the stream is inactive, an AMA request is shown like any other comment.
                if (fragment.isStreamActive) {
                    fragment.amaManager.addRequest(message)
                } else {
                    fragment.getCommentView().handleRtmMessage(message)
                }
            }

            else -> {
                fragment.getCommentView().handleRtmMessage(message)
            }
        }
    }
}
