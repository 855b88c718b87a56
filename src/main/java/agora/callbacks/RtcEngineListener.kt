/*
 * Turns engine-wide Agora callbacks into app events, logging most of them through AgoraLogger and
 * mapping SDK codes onto event objects published on one shared eventFlow. Being a Kotlin object, a
 * single instance holds speakerFlag and lastVad for the whole process, so speaking-detection state
 * carries across channel sessions until it is reset. Speaking events come from volume indications
 * only after setSpeakerFlag(true).
 */
package agora.callbacks

import agora.support.AgoraLogger
import com.dorririx.dorririx_core_live.datalayer.agora.events.AudioStateEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_core_live.datalayer.agora.events.GenericEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.FirstRemoteVideoDecoded
import com.dorririx.dorririx_core_live.datalayer.agora.events.FirstRemoteVideoFrameCall
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamActiveState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamInactiveState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamMutedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamStoppedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.NetworkQualityEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.RemoteUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.SpeakingOnMuteEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.TwoSecondDelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserOfflineEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoFrameReceived
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoStateChangedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.ZeroDelayPolicy
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler

object RtcEngineListener : IRtcEngineEventHandler() {
    /**
     * Shared by every callback of this object, so subscribers receive all engine events regardless
     * of channel.
     */
    val eventFlow = EventFlowImp()
    /**
     * Only true enables speaking detection; false and null both take the reset branch in
     * onAudioVolumeIndication.
     */
    private var speakerFlag: Boolean? = null
    /**
     * Last vad value seen for the local user, with -1 meaning none recorded; the reset branch
     * relies on -1 to emit its false event once.
     */
    private var lastVad: Int = -1

    fun setSpeakerFlag(flag: Boolean?) {
        speakerFlag = flag
    }

    override fun onAudioVolumeIndication(
        speakers: Array<out AudioVolumeInfo>?,
        totalVolume: Int
    ) {
        if (speakerFlag == true) {
            speakers?.let {
                for (speaker in speakers) {
                    // In volume indications uid 0 stands for the local user, so only the local
                    // speaker's vad is tracked.
                    if (speaker.uid == 0) {
                        val isSpeaking = speaker.vad == 1
                        // An event fires only when a reading repeats the previous one, so a single
                        // flip is ignored. From a fresh -1, vad readings 1,1,0,0 give no event,
                        // true, no event, false; each further equal reading emits again.
                        if (speaker.vad == lastVad) {
                            eventFlow.onEvent(SpeakingOnMuteEvent(isSpeaking))
                        }
                        lastVad = speaker.vad
                    }
                }
            }
        } else {
            // Once detection is off, one false event clears any speaking state, then lastVad goes
            // back to -1 so later calls stay silent.
            if (lastVad != -1) {
                eventFlow.onEvent(SpeakingOnMuteEvent(false))
                lastVad = -1
            }
        }
    }

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        AgoraLogger.onRtmUuidEvent(uuid = uid)
        eventFlow.onEvent(FirstRemoteVideoDecoded(RemoteUserHost(uid)))
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        AgoraLogger.onRtcFirstFrame(uid = uid)
        super.onFirstRemoteVideoFrame(uid, width, height, elapsed)
        eventFlow.onEvent(FirstRemoteVideoFrameCall(RemoteUserHost(uid)))
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        super.onJoinChannelSuccess(channel, uid, elapsed)
        AgoraLogger.onRtcJoinSuccess(channel, uid)
        eventFlow.onEvent(GenericEvent())
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        AgoraLogger.onRtcErrorMessage("channel_leave")
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        if (uid == 0) {
            // Quality 4..6: bad, very bad or down
            val quality = if (txQuality >= 4 && txQuality < 7) {
                HostStreamInactiveState
            } else {
                HostStreamActiveState
            }
            AgoraLogger.onQualityChanged(uuid = uid, quality = txQuality)
            eventFlow.onEvent(NetworkQualityEvent(quality))
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        AgoraLogger.onRtcConnectionStateChanged(state = state,reason = reason)
        // A null result means no VideoFrameReceived is emitted for this change.
        val streamState = when (state) {
            Constants.REMOTE_VIDEO_STATE_STOPPED -> {
                when (reason) {
                    // A stop caused by the remote user going offline is skipped here;
                    // onUserOffline in this object emits the events for departures.
                    Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE -> {
                        null
                    }
                    else -> {
                        HostStreamStoppedState
                    }
                }
            }
            Constants.REMOTE_VIDEO_STATE_FAILED -> HostStreamStoppedState
            Constants.REMOTE_VIDEO_STATE_FROZEN -> TwoSecondDelayPolicy
            Constants.REMOTE_VIDEO_STATE_DECODING -> ZeroDelayPolicy
            Constants.REMOTE_VIDEO_STATE_STARTING -> ZeroDelayPolicy
            else -> null
        }
        if (streamState != null) {
            eventFlow.onEvent(VideoFrameReceived(uid, streamState))
        }
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        eventFlow.onEvent(AudioStateEvent(uid, muted))
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        AgoraLogger.onRtcUserJoined(uid = uid)
        eventFlow.onEvent(UserJoinedEvent(RemoteUserHost(uid)))
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        AgoraLogger.onRtcUserOffline(uid = uid,reason = reason)
        // Returns early, so a user becoming audience never also yields a VideoStateChangedEvent.
        if (reason == Constants.USER_OFFLINE_BECOME_AUDIENCE) {
            eventFlow.onEvent(UserOfflineEvent(uid, RemoteUserHost(uid)))
            return
        }
        // QUIT maps to the muted state rather than stopped, DROPPED to stopped; any other reason
        // emits nothing.
        val receivedEvent = when (reason) {
            Constants.USER_OFFLINE_QUIT -> {
                HostStreamMutedState
            }
            Constants.USER_OFFLINE_DROPPED -> {
                HostStreamStoppedState
            }
            else -> {
                null
            }
        }
        if (receivedEvent != null) {
            eventFlow.onEvent(VideoStateChangedEvent(uid, receivedEvent))
        }
    }
}
