package controller

import android.view.Surface
import app.media2.UiProgressData
import app.media2.VideoSpec
import com.melravo.playercore.logging.PlayerControllerManagerLogs
import kotlinx.coroutines.flow.Flow

/**
 * Drives the shared player on behalf of one listener; PlayerManagerImpl hands it to the listener
 * set through setPlayerControllerListener.
 */
interface PlayerController {
    fun pause()

    fun playVideo(videoSpec: VideoSpec, startPositionsMs: Long)

    fun observeProgress(onProgress: (UiProgressData) -> Unit): Flow<UiProgressData>

    fun getLogs(): PlayerControllerManagerLogs?

    fun isPlayerFlagSet(): Boolean

    fun setSurface(surface: Surface?)
}
