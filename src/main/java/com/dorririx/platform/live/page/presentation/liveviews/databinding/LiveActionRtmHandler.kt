/*
 * Maps live-action, viewer-count, top-fan, poll and AMA-response RTM messages to their own binding
 * callbacks; any other message type matches no branch and is dropped.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.core.rtmmodel.AmaResponseRtm
import com.dorririx.core.rtmmodel.LiveActionRtm
import com.dorririx.core.rtmmodel.LiveCountRtm
import com.dorririx.core.rtmmodel.PollRtm
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.TopFanRtm
import kotlinx.coroutines.flow.FlowCollector

/**
 * Dispatches RTM events to binding callbacks.
 */
internal class LiveActionRtmHandler(private val binding: LiveStoryContentDataBinding) : FlowCollector<RtmMessage> {
    override suspend fun emit(value: RtmMessage) {
        // The when has no else branch and checks in order, so a message matching several types
        // reaches only the first listed callback.
        when {
            value is LiveActionRtm -> binding.onLiveHidden()
            value is LiveCountRtm -> binding.onLiveCountUpdate(value)
            value is TopFanRtm -> binding.onTopFanUpdate(value)
            value is PollRtm -> binding.onRtmMessageReceived(value)
            value is AmaResponseRtm -> binding.onRtmEvent(value)
        }
    }
}
