/*
 * Reacts to a DynamicRefreshEvent from the RTM flow by fetching refresh data for its stream id and
 * possibly removing that target's card from the fragment. Other events and a null stream id are
 * ignored.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import rtm.DynamicRefreshEvent
import kotlinx.coroutines.flow.FlowCollector

class RtmRefreshCollector(private val fragment: LivePageFragment) : FlowCollector<AgoraEvent> {
    override suspend fun emit(value: AgoraEvent) {
        if (value is DynamicRefreshEvent) {
            value.streamId?.let { stream ->
                fragment.viewModel.getRefreshData(stream).also { dynamicLiveRefreshRtmData ->
                    val overlayView = fragment.getLiveOverlayViewOf()
                    // A card is removed only when its target differs from the overlay's current
                    // stream and the refresh data is non-null and not stale.
                    if (overlayView?.currentStreamId != dynamicLiveRefreshRtmData?.targetId) {
                        if (dynamicLiveRefreshRtmData != null && dynamicLiveRefreshRtmData.isStale().not()) {
                            fragment.removeCardFor(streamId = dynamicLiveRefreshRtmData.targetId)
                        }
                    }
                }

            }
        }
    }
}
