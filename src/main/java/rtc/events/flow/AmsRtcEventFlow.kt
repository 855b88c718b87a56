/*
 * Turns WebRTC listener callbacks and audio-level readings into events posted on one shared
 * EventFlowImp. New and ended video tracks go to the optional trackListener and to a private
 * tracker. The tracker emits a join event the first time an id appears and a muted-state event
 * when that id is removed. bindRoom should run before connecting, because ICE matching and the
 * play call after publishing read the rtcId and roomId it stores. The playing flag stops play from
 * being requested again once playback has started.
 */
package rtc.events.flow

import android.util.Log
import com.dorririx.dorririx_ams_rtc_imp.utility.AudioLevelListener
import com.dorririx.dorririx_core_live.datalayer.agora.events.EventFlowImp
import com.dorririx.dorririx_core_live.datalayer.agora.events.FirstRemoteVideoDecoded
import com.dorririx.dorririx_core_live.datalayer.agora.events.GenericEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamMutedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.RemoteUserHost
import com.dorririx.dorririx_core_live.datalayer.agora.events.SpeakingOnMuteEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.VideoStateChangedEvent
import io.antmedia.webrtcandroidframework.api.DefaultWebRTCListener
import io.antmedia.webrtcandroidframework.websocket.Broadcast
import org.webrtc.VideoTrack
import rtc.tracks.StreamIds
import rtc.tracks.TrackListener

class AmsRtcEventFlow : DefaultWebRTCListener(), AudioLevelListener, FlowDisposable {

    val eventFlow = EventFlowImp()
    var trackListener: TrackListener? = null
    /**
     * Compared with the id that StreamIds decodes from a stream id when ICE connects; stays 0
     * until bindRoom sets it.
     */
    private var rtcId = 0
    private var roomId = ""
    private val streamIdTracker = StreamIdTracker(this)
    /**
     * Set by the play callbacks and reset by bindRoom; read only when publishing starts.
     */
    private var playing = false
    private val logTag = "AmsRtcClientEventFlow"
    /**
     * -1 means the last speaking event sent was false; 1 means a true event was just emitted.
     */
    private var speakingState = -1
    var speakingEnabled: Boolean? = null
    /**
     * Compared strictly against the db value passed to onAudioLevelUpdated, so a reading of
     * exactly 45 does not count.
     */
    private var speakingThreshold = 45

    override fun onDispose() {}

    fun emitStreamAdded(id: Int) {
        eventFlow.onEvent(UserJoinedEvent(RemoteUserHost(id)))
    }

    fun emitStreamRemoved(id: Int) {
        eventFlow.onEvent(VideoStateChangedEvent(id, HostStreamMutedState))
    }

    fun bindRoom(rtcId: Int, roomId: String) {
        this.rtcId = rtcId
        this.roomId = roomId
        this.playing = false
    }

    override fun onAudioLevelUpdated(db: Double) {
        // Only a loud reading in state -1 emits true; every other call emits false and resets the
        // state. With speaking enabled, readings 50, 50, 50 emit true, false, true.
        if (speakingState == -1 && speakingEnabled == true && db > speakingThreshold) {
            eventFlow.onEvent(SpeakingOnMuteEvent(true))
            speakingState = 1
        } else {
            eventFlow.onEvent(SpeakingOnMuteEvent(false))
            speakingState = -1
        }
    }

    override fun onBitrateMeasurement(
        streamId: String?,
        targetBitrate: Int,
        videoBitrate: Int,
        audioBitrate: Int
    ) {
        Log.d(logTag, "streamIdInUse $streamId $targetBitrate $videoBitrate $audioBitrate")
    }

    override fun onBroadcastObject(broadcast: Broadcast?) {}

    override fun onError(description: String?, streamId: String?) {
        Log.d(logTag, "onError $description $streamId")
    }

    override fun onIceConnected(streamId: String?) {
        Log.d(logTag, "onIceConnected $streamId")
        // A null stream id is logged but emits nothing.
        if (streamId == null) return
        // Either the room's own stream or a stream whose decoded id equals rtcId counts as
        // connected, and both emit the same GenericEvent.
        if (streamId == roomId) {
            eventFlow.onEvent(GenericEvent())
        } else if (StreamIds.streamIdOf(streamId) == this.rtcId) {
            eventFlow.onEvent(GenericEvent())
        }
    }

    override fun onNewVideoTrack(videoTrack: VideoTrack?) {
        if (videoTrack != null) {
            // onVideoTrackEnded uses the same helper, so adding and removing a track resolve to
            // the same tracker key.
            val id = StreamIds.idOf(videoTrack)
            this.trackListener?.onTrackAdded(videoTrack)
            // The tracker emits a join only once per id, while FirstRemoteVideoDecoded below is
            // emitted for every new track, repeats included.
            streamIdTracker.track(id)
            eventFlow.onEvent(FirstRemoteVideoDecoded(RemoteUserHost(id)))
            Log.d(logTag, "streamIdInUse $videoTrack")
        }
    }


    override fun onPlayFinished(streamId: String?) {
        super.onPlayFinished(streamId)
        playing = false
    }

    override fun onPlayStarted(streamId: String?) {
        super.onPlayStarted(streamId)
        playing = true
    }

    override fun onPublishStarted(streamId: String?) {
        super.onPublishStarted(streamId)
        // Once publishing is up, the room is played unless playback is already running;
        // webRTCClient comes from the DefaultWebRTCListener base.
        if (!playing) {
            webRTCClient.play(roomId)
        }
    }

    override fun onRoomInformation(streamIds: Array<out String>?) {
        Log.d(logTag, "onRoomInformation ${streamIds?.toList()}")
    }

    override fun onVideoTrackEnded(videoTrack: VideoTrack?) {
        if (videoTrack != null) {
            val id = StreamIds.idOf(videoTrack)
            // Emits the muted-state event only if the id was being tracked; the listener is told
            // about the removal in either case.
            this.streamIdTracker.untrack(id)
            this.trackListener?.onTrackRemoved(videoTrack)
        }
    }

    /**
     * Keeps the set of stream ids currently shown and calls back into the owning flow only when
     * the set actually changes.
     */
    private class StreamIdTracker(private val flow: AmsRtcEventFlow) {

        private var streamIds: Set<Int> = HashSet()

        fun track(streamId: Int) {
            if (!streamIds.contains(streamId)) {
                // Each change builds a new set and swaps the reference instead of changing the old
                // set in place.
                streamIds = streamIds.toMutableSet().apply { add(streamId) }
                flow.emitStreamAdded(streamId)
            }
        }

        fun untrack(streamId: Int) {
            if (streamIds.contains(streamId)) {
                streamIds = streamIds.toMutableSet().apply { remove(streamId) }
                flow.emitStreamRemoved(streamId)
            }
        }
    }
}
