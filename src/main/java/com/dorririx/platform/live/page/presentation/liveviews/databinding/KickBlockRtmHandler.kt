/*
 * Routes both kick and block RTM messages to the binding's single stream check, so the two cases
 * share one decision about ending the stream; other messages do nothing.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.common.live2.rtmmodel.CommandRtmEntity
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.rtmmodel.UserBlockRtm
import com.dorririx.core.rtmmodel.UserKickedRtm
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles user kicked / user blocked RTM messages.
 */
internal class KickBlockRtmHandler(private val binding: LiveStoryContentDataBinding) : FlowCollector<RtmMessage> {
    override suspend fun emit(value: RtmMessage) {
        // Each data field is cast to CommandRtmEntity; a payload of another type throws
        // ClassCastException.
        when (value) {
            is UserKickedRtm -> binding.checkKillStream(value.data as CommandRtmEntity)
            is UserBlockRtm -> binding.checkKillStream(value.data as CommandRtmEntity)
            else -> Unit
        }
    }
}
