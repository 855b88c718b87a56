/*
 * Routes each live-stream event from a flow to the camera fragment's repositories, view models and
 * grid views. User uid 100 is tracked through the AlraRex entry and the player view model instead
 * of the host grid. Video-state changes for other users can remove their grid entries, and a grid
 * left empty is reloaded. Audio and frame events act only while isStreamActive is true, and RTM
 * messages are forwarded only when the live-stream config is enabled.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.common.extentions.hide
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.dorririx_core_live.datalayer.agora.events.AudioStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.GenericEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamMutedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamStoppedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoFrameReceived
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoStateChangedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.ZeroDelayPolicy
import live.events.MessageReceivedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import th.HostEntry

class StreamEventCollector(
    private val fragment: StreamCameraFragment,
    private val scope: CoroutineScope
) : FlowCollector<LiveEvent> {
    
    override suspend fun emit(value: LiveEvent) {
        when(value) {
            is GenericEvent -> {
                // addOwnEntry touches the fragment's views, so it runs on the main thread;
                // updateOwnInfo afterwards runs back on the collecting dispatcher.
                withContext(Dispatchers.Main) {
                    fragment.addOwnEntry(true)
                }
                // The first argument is the mute state: true while the mic is off.
                fragment.creationStreamVM.updateOwnInfo(!fragment.liveEnhancementVM.isMicEnabled(), fragment.isStreamActive, true)
            }
            is UserJoinedEvent -> {
                // uid 100 takes its own path and only flags the AlraRex entry. Other uids go to a
                // coroutine launched on Dispatchers.Default, so emit returns without waiting for
                // it.
                if (value.rtcHost.uid == 100) {
                    fragment.liveCoHostRepo.updateAlraRexEntry(true)
                } else {
                    scope.launch(Dispatchers.Default) {
                        val shouldAddUser = false
                        if (!shouldAddUser) return@launch

                        val informationEntry = fragment.liveCoHostRepo.getMulticastHosts()[value.rtcHost.uid]

                        fragment.creationStreamVM.getLogger()?.logCoHostLeave(
                            fragment.isStreamActive,
                            informationEntry?.userMeta?.profileId,
                            fragment.liveGridAdapter.itemCount()
                        )

                        val hostEntry = if (informationEntry != null) {
                            HostEntry(value.rtcHost.uid, informationEntry.userMeta?.name, if (informationEntry.isHost == true) 1 else 2,
                                informationEntry.muteStatus != true)
                        } else {
                            val count = fragment.liveGridAdapter.itemCount()
                            HostEntry(value.rtcHost.uid, "CoHost ${count + 1}", 2, false)
                        }

                        // The entry's role tells a host from the other co-hosts.
                        fragment.liveCoHostRepo.updateHostEntry(hostEntry, true)
                        if (fragment.isStreamActive) {
                            fragment.liveCoHostRepo.addIdToRtcOrder(hostEntry.id)
                        }



                    }
                }
            }
            is VideoStateChangedEvent -> {

                when(value.hostStreamState) {
                    is HostStreamMutedState -> {
                        // For uid 100 a muted stream removes the AlraRex entry and tells the
                        // player view model that the player dropped; the return skips the
                        // empty-grid check below.
                        if (value.uid == 100) {
                            fragment.liveCoHostRepo.removeAlraRexEntry(value.uid)
                            fragment.streamingPlayerViewModel.indicatePlayerDropped()
                            return
                        } else {
                            // Other hosts leave the grid here only when isStreamActive is
                            // false.
                            if (!fragment.isStreamActive) {
                                fragment.liveCoHostRepo.removeLiveHostEntry(HostEntry(value.uid))
                            }
                        }
                    }
                    is HostStreamStoppedState -> {
                        // A stopped stream for uid 100 only drops the AlraRex entry, without the
                        // player-dropped signal sent for the muted state, and also returns before
                        // the grid check.
                        if (value.uid == 100) {
                            fragment.liveCoHostRepo.removeAlraRexEntry(value.uid)
                            return
                        } else {
                            if (!fragment.isStreamActive) {
                                fragment.liveCoHostRepo.removeLiveHostEntry(HostEntry(value.uid))
                            }
                        }
                    }
                    else -> Unit
                }

                // Other states, through the else branch, also reach this check. The layout reloads
                // and the gradient hides only when the adapter holds no items, for example
                // itemCount 0 after a removal above.
                if (fragment.liveGridAdapter.itemCount() > 0) {
                    return
                }
                withContext(Dispatchers.Main) {
                    fragment.liveGridLayout.reload()
                    fragment.liveGridViewGradient.hide()
                }

            }
            is AudioStateEvent -> {
                // While the stream is active, any audio event from uid 100, muted or not, reports
                // that the player joined. This happens only when streamInitModel and its channelId
                // are both non-null.
                if (fragment.isStreamActive && value.uid == 100) {
                    fragment.streamInitModel?.channelId?.let { fragment.streamingPlayerViewModel.indicatePlayerJoined(it) }
                }

                // Unmuted audio from any uid, 100 included, updates the audio host entry for that
                // uid; muted audio leaves it unchanged here.
                if (!value.isMuted && fragment.isStreamActive) {
                    fragment.liveCoHostRepo.updateAudioHostEntry(value.uid)
                }
            }
            is VideoFrameReceived -> {
                // Video decoding again (no delay) counts as unmuted.
                if (value.hostStreamState == ZeroDelayPolicy && fragment.isStreamActive) {
                    // Other video states, or frames that arrive while the stream is inactive,
                    // leave the audio entry in place.
                    fragment.liveCoHostRepo.removeAudioHostEntry(value.uid)
                }
            }
            is MessageReceivedEvent -> {
                val isEnabled = CreationConfig.featureConfig.liveStreamConfig.enabled
                // The feature flag is read on every message, and a null live repository drops the
                // message without dispatching it.
                if (isEnabled) fragment.creationStreamVM.getLiveRepository()?.dispatchRtmMessage(value)
            }
            else -> { /* no-op */ }
        }
    }
}
