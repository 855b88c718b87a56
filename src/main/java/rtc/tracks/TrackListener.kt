package rtc.tracks

import org.webrtc.VideoTrack

/**
 * Told when a remote video track of the room starts and when it ends.
 */
interface TrackListener {

    fun onTrackAdded(videoTrack: VideoTrack)

    fun onTrackRemoved(videoTrack: VideoTrack)
}
