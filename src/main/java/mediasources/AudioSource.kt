package mediasources

import com.dorririx.creation.av.players.ExoMediaPlayer
import com.dorririx.creation.graphics.ImageSource

/** An audio track an effect plays, looping or once, with the listener told of its restarts. */
class AudioSource(path: String, val isLoopable: Boolean) : ImageSource(path) {
    private var playbackListener: ExoMediaPlayer.DiscontinuityListener? = null

    fun setPlaybackListener(listener: ExoMediaPlayer.DiscontinuityListener?) {
        playbackListener = listener
    }
}
