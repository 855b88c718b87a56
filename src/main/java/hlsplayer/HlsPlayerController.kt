package hlsplayer

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A player of one HLS stream at a time (the live story's context trailer): prepared with a URL,
 * loaded with the listener it reports readiness, volume and errors to; the view showing it takes
 * its media3 player. The volume last set is kept as a flow.
 */
class HlsPlayerController(private val context: Context) {
    private var exoPlayer: ExoPlayer? = null
    private var listener: HlsPlaybackListener? = null
    private var url: String? = null
    private val volumeFlow = MutableStateFlow<Float?>(null)

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) listener?.onStreamReady(url, 0, "exo")
            if (playbackState == Player.STATE_ENDED) listener?.onStreamError(-1, HlsStreamingReason.REASON_ENDED)
        }

        override fun onVolumeChanged(volume: Float) {
            listener?.onVolumeChanged(volume)
        }

        override fun onPlayerError(error: PlaybackException) {
            listener?.onStreamError(-1, HlsStreamingReason.REASON_ERROR)
        }
    }

    /** Sets the stream up without playing it unless [autoPlay]. */
    fun prepare(url: String?, autoPlay: Boolean) {
        val player = exoPlayer ?: ExoPlayer.Builder(context).build().also {
            it.addListener(playerListener)
            exoPlayer = it
        }
        this.url = url
        url ?: return
        player.setMediaItem(MediaItem.fromUri(url))
        player.playWhenReady = autoPlay
        player.prepare()
    }

    /**
     * Plays [url], reporting to [hlsListener]. The player keeps no stack of earlier streams, so
     * [index] and [addToStack] select nothing here.
     */
    fun load(url: String?, index: Int, hlsListener: HlsPlaybackListener?, addToStack: Boolean) {
        listener = hlsListener
        if (url != this.url || exoPlayer == null) prepare(url, true)
        exoPlayer?.play()
    }

    fun getPlayer(): Player? = exoPlayer

    fun pause() {
        exoPlayer?.pause()
    }

    fun stop() {
        exoPlayer?.stop()
    }

    /** Frees the player; a later prepare makes a new one. */
    fun destroy() {
        exoPlayer?.release()
        exoPlayer = null
        listener = null
    }

    fun isMuted(): Boolean = exoPlayer?.volume == 0f

    fun setVolume(volume: Float) {
        exoPlayer?.volume = volume
        volumeFlow.value = volume
    }

    fun getVolumeFlow(): StateFlow<Float?> = volumeFlow
}
