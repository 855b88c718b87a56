package react

import com.dorririx.creation.av.mediaplayer.CompletionListener
import com.dorririx.creation.av.mediaplayer.FrameRenderedListener
import com.dorririx.creation.av.mediaplayer.MediaPlayer2

/**
 * The reacted video's player as the react scene takes it (its MEDIA_PLAYER property): the scene
 * draws the player's frames, and the player's completion and rendered frames go to the listeners
 * set here, whenever they are set.
 */
class PlayerHolder {

    var player: MediaPlayer2? = null
        private set

    private var completionListener: CompletionListener? = null
    private var frameRenderedListener: FrameRenderedListener? = null

    fun setPlayer(player: MediaPlayer2?) {
        this.player = player
        player?.setOnCompletionListener { mp -> completionListener?.onCompletion(mp) }
        player?.setOnFrameRenderedListener { mp, timeInUs -> frameRenderedListener?.onFrameRendered(mp, timeInUs) }
    }

    fun setCompletionListener(listener: CompletionListener?) {
        completionListener = listener
    }

    fun setFrameRenderedListener(listener: FrameRenderedListener?) {
        frameRenderedListener = listener
    }
}
