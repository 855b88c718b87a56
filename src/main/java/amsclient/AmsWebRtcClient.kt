package amsclient

import io.antmedia.webrtcandroidframework.api.WebRTCClientConfig
import io.antmedia.webrtcandroidframework.core.WebRTCClient
import org.webrtc.VideoTrack
import rtc.events.flow.AmsRtcEventFlow
import rtc.tracks.StreamIds
import rtc.tracks.TrackListener
import videoview.RtcTextureView

/**
 * The Ant Media client of one live session. It draws into RtcTextureViews: the local preview
 * through the client's local sink, and each remote member's track into the view set up for that
 * member's uid, whichever of the two comes first.
 */
class AmsWebRtcClient(
    config: WebRTCClientConfig,
    private val eventFlow: AmsRtcEventFlow
) : WebRTCClient(config), TrackListener {

    private val remoteTracks = HashMap<Int, VideoTrack>()
    private val remoteViews = HashMap<Int, RtcTextureView>()
    private var localView: RtcTextureView? = null

    fun setupLocalView(view: RtcTextureView, uid: Int) {
        view.init(eglBase?.eglBaseContext)
        localView = view
        localVideoSink.setTarget(view)
    }

    fun setupRemoteView(view: RtcTextureView, uid: Int) {
        view.init(eglBase?.eglBaseContext)
        remoteViews.put(uid, view)?.let { old -> remoteTracks[uid]?.removeSink(old) }
        remoteTracks[uid]?.addSink(view)
    }

    override fun onTrackAdded(videoTrack: VideoTrack) {
        val uid = StreamIds.idOf(videoTrack)
        remoteTracks[uid] = videoTrack
        remoteViews[uid]?.let { videoTrack.addSink(it) }
    }

    override fun onTrackRemoved(videoTrack: VideoTrack) {
        val uid = StreamIds.idOf(videoTrack)
        if (remoteTracks[uid] === videoTrack) remoteTracks.remove(uid)
        remoteViews[uid]?.let { videoTrack.removeSink(it) }
    }

    /**
     * Leaves the session: detaches and releases every view, then releases the client with its
     * signalling connection.
     */
    fun shutdown() {
        if (eventFlow.trackListener === this) eventFlow.trackListener = null
        localVideoSink.setTarget(null)
        remoteViews.forEach { (uid, view) -> remoteTracks[uid]?.removeSink(view) }
        (remoteViews.values + listOfNotNull(localView)).forEach { it.release() }
        remoteViews.clear()
        remoteTracks.clear()
        localView = null
        release(true)
    }
}
