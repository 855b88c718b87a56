/*
 * Listens to an AgoraEvent flow and forwards only the offset carried by TopOffsetEvent to the
 * binding; every other event type is ignored.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import agoraevents.TopOffsetEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles AgoraEvent messages; only TopOffsetEvent is inspected here.
 */
internal class AgoraEventHandler(
    private val binding: LiveStoryContentDataBinding,
) : FlowCollector<AgoraEvent> {
    override suspend fun emit(value: AgoraEvent) {
        if (value is TopOffsetEvent) binding.setTopOffset(value.offset)
    }
}
