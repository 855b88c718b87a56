package com.dorririx.creation.features.liveStream

import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.dorririx_core_live.datalayer.agora.events.AudioHostEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.CameraSwitchEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.ChatEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.ErrorEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveHostEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.StreamEndedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.UnreachableState
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoHostEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import th.HostEntry

/**
 * Routes RTC events to the fragment's view models and co-host repository. Event types not matched
 * here are ignored.
 */
internal class RtcEventCollector(
    private val fragment: VibeCameraFragment,
    private val scope: CoroutineScope
) : FlowCollector<LiveEvent> {

    override suspend fun emit(value: LiveEvent) {
        when (value) {
            is CameraSwitchEvent -> {
                // withContext suspends until the toggle finishes on Main, so updateOwnInfo reads
                // the stream controls after the switch.
                withContext(Dispatchers.Main) { toggleCameraAction(fragment) }
                fragment.getStreamVM().updateOwnInfo(
                    !fragment.getStreamControls().isActive(),
                    fragment.isCoHostActive, true
                )
            }

            is ErrorEvent -> {
                // An error for uid 100 only updates its AV entry. Other errors are shown in a
                // coroutine launched on scope, so emit returns without waiting for the error UI.
                if (value.info.uid == 100) {
                    fragment.getCoHostRepo().updateAlraRexEntry(true)
                } else {
                    scope.launch(Dispatchers.Default) { showLiveError(false, fragment, value) }
                }
            }

            is LiveHostEvent -> {
                // Both states handle uid 100 the same way, except that only StreamEndedState also
                // calls onHostLeft. Other uids are removed only while co-host is not active.
                when (value.state) {
                    is StreamEndedState -> {
                        if (value.uid == 100) {
                            fragment.getCoHostRepo().removeAlraRexEntry(value.uid)
                            fragment.getStreamingPlayerVm().onHostLeft()
                        } else if (!fragment.isCoHostActive) {
                            fragment.getCoHostRepo().removeLiveHostEntry(HostEntry(value.uid))
                        }
                    }

                    is UnreachableState -> {
                        if (value.uid == 100) {
                            fragment.getCoHostRepo().removeAlraRexEntry(value.uid)
                        } else if (!fragment.isCoHostActive) {
                            fragment.getCoHostRepo().removeLiveHostEntry(HostEntry(value.uid))
                        }
                    }
                }
            }

            is AudioHostEvent -> {
                // This fires only when streamInitModel and its channelId are non-null. It does not
                // check isMuted, so a muted event still reports the channel.
                if (fragment.isCoHostActive && value.info.uid == 100)
                    fragment.streamInitModel?.channelId?.let {
                        fragment.getStreamingPlayerVm().onChannelReady(
                            it
                        )
                    }
                // In co-host mode, an unmuted audio event adds an audio entry and an unmuted
                // VideoHostEvent removes it. Muted events change neither.
                if (!value.isMuted && fragment.isCoHostActive) {
                    fragment.getCoHostRepo().updateAudioHostEntry(value.info.uid)
                }
            }

            is VideoHostEvent -> {
                if (!value.isMuted && fragment.isCoHostActive) {
                    fragment.getCoHostRepo().removeAudioHostEntry(value.info.uid)
                }
            }

            is ChatEvent -> {
                // The config is read on every chat event, so a change takes effect on the next
                // message.
                if (CreationConfig.current().liveConfig().isChatForwardingEnabled()) {
                    fragment.getInteractionRepo().messageBus().publish(value.payload)
                }
            }
        }
    }
}
