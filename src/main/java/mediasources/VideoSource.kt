package mediasources

import com.dorririx.creation.av.players.ExoMediaPlayer
import com.dorririx.creation.graphics.ImageSource

/** A video file an effect plays on a drawable, looping or once, with the listener told of its restarts. */
class VideoSource(path: String, val isLoopable: Boolean) : ImageSource(path) {
    private var playbackListener: ExoMediaPlayer.DiscontinuityListener? = null

    fun setPlaybackListener(listener: ExoMediaPlayer.DiscontinuityListener?) {
        playbackListener = listener
    }
}
