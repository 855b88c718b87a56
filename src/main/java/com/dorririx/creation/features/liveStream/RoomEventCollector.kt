/*
 * Collects live room events and routes each kind to the fragment. Member counts update the view
 * count and peak viewers. Joins and leaves update the co-host metadata maps. Host changes sync the
 * layout order. Other event types do nothing.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import sq.HostChangeEvent
import sq.MemberCountEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import sq.UserLeftEvent

internal class RoomEventCollector(
    private val fragment: VibeCameraFragment
) : FlowCollector<LiveEvent> {

    override suspend fun emit(value: LiveEvent) {
        when (value) {
            is MemberCountEvent -> {
                // The count is reduced by one, so 5 members give 4; the peak update is skipped
                // when logger is null.
                fragment.getStreamVM().setViewCount(value.count - 1L)
                fragment.getStreamVM().logger?.updatePeakViewers(value.count - 1L)
                // Debug info is shown only while the stream is active.
                if (fragment.getStreamVM().isStreamActive()) {
                    fragment.getStreamVM().showDebugInfo(
                        2,
                        "member counts: " + (value.count - 1L),
                        fragment.getDebugInfoView()
                    )
                }
            }

            is UserJoinedEvent -> {
                // A join with a null user id is ignored; leaves below work the same way.
                value.userId?.let { targetId ->
                    fragment.getCoHostRepo().updateHostMetaMap(
                        targetId,
                        fragment.streamInitModel
                    )
                }
            }

            is UserLeftEvent -> {
                value.userId?.let { targetId -> fragment.getCoHostRepo().updateAvMetaMap(targetId) }
            }

            is HostChangeEvent -> {
                value.data?.let { meta ->
                    withContext(Dispatchers.IO) {
                        LayoutOrderSyncAction(meta, fragment).invoke()
                    }
                }
            }
        }
    }
}
