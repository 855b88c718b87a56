package com.dorririx.creation.features.liveStream

import com.dorririx.common.extentions.hide
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.dorririx_core_live.datalayer.agora.events.AudioStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.DataEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.ResumeEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.StreamEndedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.UnreachableState
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoStateEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import cohost.HostEntry

/**
 * Routes each LiveEvent from the stream to the fragment's repositories, view models and views;
 * events of other types are ignored.
 */
class StreamEventCollector(
    private val fragment: StreamCameraFragment,
    private val scope: CoroutineScope
) : FlowCollector<LiveEvent> {
    
    override suspend fun emit(value: LiveEvent) {
        when(value) {
            is ResumeEvent -> {
                // View preparation runs on Main; the live-state update that follows stays on the
                // collector's own context.
                withContext(Dispatchers.Main) {
                    prepareLiveViews(fragment)
                }
                // The first argument is the negation of isFrontCamera, so true means the back
                // camera is in use.
                fragment.creationStreamVM.updateLiveState(!fragment.liveCameraCallback.isFrontCamera(), fragment.isStreamActiveBridge, true)
            }
            is UserJoinedEvent -> {
                // uid 100 only toggles the AV host entry and never creates a grid host entry.
                if (value.user.uid == 100) {
                    fragment.liveCoHostRepo.updateAlraRexEntry(true)
                } else {
                    scope.launch(Dispatchers.Default) {
                        val shouldAddUser = false
                        if (!shouldAddUser) return@launch

                        val informationEntry = fragment.liveCoHostRepo.multicastHosts[value.user.uid]

                        fragment.creationStreamVM.creationLogger?.logCoHostLeave(
                            isAudioStream = fragment.isStreamActiveBridge,
                            userId = informationEntry?.userMeta?.id,
                            gridCount = fragment.liveGridAdapter.itemCount
                        )

                        val hostEntry = if (informationEntry != null) {
                            HostEntry(value.user.uid, informationEntry.userMeta?.name, if (informationEntry.isHost == true) 1 else 2,
                                ((informationEntry.isMuted ?: false)), informationEntry.streamId)
                        } else {
                            val count = fragment.liveGridAdapter.itemCount
                            HostEntry(value.user.uid, "CoHost ${count + 1}", 2, false)
                        }

                        if (informationEntry?.isHost == true) {
                            fragment.liveCoHostRepo.updateHostEntry(hostEntry, true)
                        } else {
                            fragment.liveCoHostRepo.updateOtherCoHostEntry(hostEntry, true)
                        }
                        if (fragment.isStreamActiveBridge) {
                            fragment.liveCoHostRepo.addIdToRtcOrder(hostEntry.id)
                        }



                    }
                }
            }
            is HostStateEvent -> {

                when(value.state) {
                    is StreamEndedState -> {
                        // For uid 100 the AV entry is removed and the player reset, and the return
                        // skips the empty-grid cleanup below.
                        if (value.uid == 100) {
                            fragment.liveCoHostRepo.removeAlraRexEntry(value.uid)
                            fragment.playerViewModel.resetPlayer()
                            return
                        } else {
                            // Other hosts leave the grid here only when isStreamActiveBridge is
                            // false.
                            if (!fragment.isStreamActiveBridge) {
                                fragment.liveCoHostRepo.removeLiveHostEntry(HostEntry(value.uid))
                            }
                        }
                    }
                    is UnreachableState -> {
                        if (value.uid == 100) {
                            fragment.liveCoHostRepo.removeAlraRexEntry(value.uid)
                            return
                        } else {
                            if (!fragment.isStreamActiveBridge) {
                                fragment.liveCoHostRepo.removeLiveHostEntry(HostEntry(value.uid))
                            }
                        }
                    }
                    else -> Unit
                }

                // Any remaining grid item keeps the current layout; the reset and gradient hide
                // run only once the grid is empty.
                if (fragment.liveGridAdapter.itemCount > 0) {
                    return
                }
                withContext(Dispatchers.Main) {
                    fragment.liveGridLayout.invalidateLayout()
                    fragment.viewGradient.hide()
                }

            }
            is AudioStateEvent -> {
                // The channel is muted for a uid 100 event in bridge mode whether the event
                // reports muted or unmuted.
                if (fragment.isStreamActiveBridge && value.user.uid == 100) {
                    fragment.streamInitModel?.channelId?.let { fragment.playerViewModel.muteChannel(it) }
                }

                // Unmuted audio adds an audio-host entry, while unmuted video removes it.
                if (!value.isMuted && fragment.isStreamActiveBridge) {
                    fragment.liveCoHostRepo.updateAudioHostEntry(value.user.uid)
                }
            }
            is VideoStateEvent -> {
                if (!value.isMuted && fragment.isStreamActiveBridge) {
                    fragment.liveCoHostRepo.removeAudioHostEntry(value.user.uid)
                }
            }
            is DataEvent -> {
                // The flag is read on every event, so a config change applies without recreating
                // the collector.
                val isEnabled = CreationConfig.config.liveConfig.isEnabled
                if (isEnabled) fragment.streamSession.analytics.log(value.data)
            }
            else -> { /* no-op */ }
        }
    }
}
