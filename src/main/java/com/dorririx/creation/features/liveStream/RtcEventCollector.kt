/*
 * Reacts to live RTC events for the stream camera fragment, taking the stream view model from the
 * fragment on each event. Member count changes update the view count, the logger's peak and a
 * debug line. Users joining or leaving are passed to the fragment's co-host repository. Layout and
 * request board events start a sync on the IO dispatcher. Event types not matched are ignored.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import live.events.LayoutChangedEvent
import live.events.MemberCountUpdatedEvent
import live.events.RequestBoardEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserOfflineEvent

class RtcEventCollector(
    private val fragment: StreamCameraFragment
) : FlowCollector<LiveEvent> {

    override suspend fun emit(value: LiveEvent) {
        handleRtcEvent(value)
    }

    private suspend fun handleRtcEvent(event: LiveEvent) {
        val vm = fragment.getCreationStreamVM()

        when (event) {
            is MemberCountUpdatedEvent -> {
                // The reported count is reduced by one before use: 5 members gives 4, and 0
                // members gives -1, which is passed on unchanged.
                val viewerCount = event.memberCount - 1L
                vm.updateViewCount(viewerCount)
                vm.getLogger()?.updatePeakViewers(viewerCount)
                if (vm.isStreamActive()) {
                    val text = "member counts: $viewerCount"
                    vm.updateLine(2, text, fragment.getDebugInfoView())
                }
            }

            is UserJoinedEvent -> {
                // Join and leave events without a uid are dropped, so the co-host repository only
                // ever sees real ids.
                val userId: Int? = event.rtcHost.uid
                if (userId != null) {
                    fragment.liveCoHostRepo.onUserJoined(userId, fragment.streamInitModel)
                }
            }

            is UserOfflineEvent -> {
                val userId: Int? = event.rtcHost.uid
                if (userId != null) {
                    fragment.liveCoHostRepo.onUserLeft(userId)
                }
            }

            is LayoutChangedEvent -> {
                val uuid = event.data
                if (uuid != null) {
                    // The collector suspends until the sync finishes, so later events wait behind
                    // it.
                    withContext(Dispatchers.IO) {
                        LayoutOrderSync(uuid, fragment)()
                    }
                }
            }

            is RequestBoardEvent -> {
                val uuid = event.data
                if (uuid != null) {
                    withContext(Dispatchers.IO) {
                        RequestBoardSync(uuid, fragment)()
                    }
                }
            }
        }
    }
}
