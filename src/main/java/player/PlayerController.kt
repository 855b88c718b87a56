package player

import android.view.Surface
import app.media2.UiProgressData
import app.media2.VideoSpec
import com.dorririx.homeImpl.shop.HlsPlayer
import app.player.download.LogEventSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import playback.HlsPlaylistCustomTags
import videoplayer.UiListener

/**
 * What a video view drives the shared player through (PlayerControllerImpl): the video it
 * prepares, play and pause, its surface, mute state, progress and debug lines.
 */
interface PlayerController {
    fun observeMuted(): StateFlow<Boolean>

    fun getDebugLogs(thumbnailLoaded: Boolean): Flow<String>?

    fun prepare(
        videoSpec: VideoSpec?,
        uiListener: UiListener?,
        hlsPlaylistCustomTags: HlsPlaylistCustomTags,
        playerAnalytics: LogEventSource?,
    )

    fun isPlaying(): Boolean

    fun setSurface(surface: Surface?)

    fun observeProgress(): Flow<UiProgressData>?

    fun setMuted(muted: Boolean)

    fun pause()

    fun play()

    /** The stream a live screen sets the player up with before it opens a vibe on it. */
    fun currentStream(): CurrentStream

    /**
     * The HLS player this controller hands a live screen it opens (a vibe plays on it), or null
     * when it holds none: the screen then sets up its own from the link.
     */
    fun getHlsController(): HlsPlayer? = null
}
