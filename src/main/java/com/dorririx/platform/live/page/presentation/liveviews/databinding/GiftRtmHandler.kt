/*
 * Plays a gift animation on the binding for each GiftRtm in an RTM flow; other messages are
 * ignored.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.common.gifting.GiftPayload
import com.dorririx.core.rtmmodel.GiftRtm
import com.dorririx.core.rtmmodel.RtmMessage
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles GiftRtm messages.
 */
internal class GiftRtmHandler(private val binding: LiveStoryContentDataBinding) : FlowCollector<RtmMessage> {
    override suspend fun emit(value: RtmMessage) {
        if (value is GiftRtm) {
            // Missing comment text falls back to an empty string.
            binding.playGiftAnimation(GiftPayload(value.data.comment?.text ?: "", null))
        }
    }
}
