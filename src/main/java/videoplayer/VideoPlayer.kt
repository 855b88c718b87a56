package videoplayer

import android.view.Surface
import app.media2.UiProgressData
import app.media2.VideoSpec
import com.melravo.playercore.logging.PlayerControllerManagerLogs
import kotlinx.coroutines.flow.Flow

/**
 * The player a PlayerListener is given to drive (PlayerControllerImpl plays, pauses and reads
 * progress through it).
 */
interface VideoPlayer {
    val isPlaying: Boolean

    fun getPlayerLogs(): PlayerControllerManagerLogs?

    fun setSurface(surface: Surface?)

    fun observeProgress(onProgress: (UiProgressData) -> Unit): Flow<UiProgressData>

    fun pause()

    fun play(videoSpec: VideoSpec, startPosition: Long)
}
