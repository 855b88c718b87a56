package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards every host RTM message to the binding.
 */
internal class RtmMessageForwarder(private val binding: LiveStoryContentDataBinding) : FlowCollector<RtmMessage> {
    /**
     * Forwards each message unfiltered, whatever its subtype.
     */
    override suspend fun emit(value: RtmMessage) = binding.onHostRtmMessage(value)
}
