/*
 * Wraps a lazily built ExoPlayer that plays a stream URL and passes its errors and end of stream
 * to a listener. The constructor only sets the loading view's image and makes the PlayerView
 * visible and non-interactive; nothing loads until setup. setup may run again: it reuses the
 * player and swaps its listener. A volume set before the player exists is kept in volumeState and
 * applied at the next setup, and release drops the player so a later setup builds a new one.
 */
package com.dorririx.homeImpl.shop

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason
import com.dorririx.core.live.ui.LoadingViewImageUrls
import com.dorririx.homeImpl.shop.model.CbUserDet
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class HlsPlayer(
    private val url: String? , private val uid: Int? , hlsAnalyticsListener: HlsAnalyticsListener?, private val hlsSurfaceListener: HlsSurfaceListener?,
    cbUserDet: CbUserDet?,
    private val rtcLoadingView: LiveLoadingView?,
    private val playerView: PlayerView, private val isLive: Boolean
) {
    /**
     * Kotlin runs this block before the exoPlayer, playerListener and volumeState initializers
     * below, so it must not read or set them.
     */
    init {
        if (rtcLoadingView != null) {
            val loadingViewImageUrls =
                LoadingViewImageUrls(cbUserDet?.imageURLni, cbUserDet?.bigSqImgUrl)
            rtcLoadingView.setLoadingImage(loadingViewImageUrls)
        }
        configurePlayerView()
    }

    private fun configurePlayerView() {
        playerView.isClickable = false
        playerView.isFocusableInTouchMode = false
        playerView.isFocusable = false
        playerView.visibility = android.view.View.VISIBLE
    }


    private fun releasePlayer() {
        playerView.setCustomErrorMessage(null)
        playerView.player = null
    }

    fun release() {
        if (rtcLoadingView != null) {
            rtcLoadingView.release()
        }
        releasePlayer()
        exoPlayer?.release()
        exoPlayer = null
    }

    private var exoPlayer: ExoPlayer? = null
    private var playerListener: Player.Listener? = null

    /**
     * Plays [streamUrl] on this player's ExoPlayer (made on first use), reporting errors and the
     * stream's end to [listener] under [streamUid].
     */
    fun setup(streamUrl: String?, streamUid: Int?, listener: hlsplayer.HlsPlayerListener?, live: Boolean) {
        val player = exoPlayer ?: ExoPlayer.Builder(playerView.context).build().also { exoPlayer = it }
        // Example: setVolume(0.3f) before any setup leaves exoPlayer null but volumeState at 0.3,
        // so the first setup builds the player and gives it volume 0.3 here.
        volumeState.value?.let { player.volume = it }
        // Removing the previous listener keeps repeated setup calls from reporting each error or
        // end more than once.
        playerListener?.let { player.removeListener(it) }
        playerListener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                listener?.onPlaybackError(streamUrl, error.errorCode, error.message)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    // A null streamUid is reported as 0.
                    listener?.onStreamStateChanged(streamUid ?: 0, HlsStreamingReason.REASON_ENDED)
                }
            }
        }.also { player.addListener(it) }
        // With no URL the new listener stays attached, but nothing is loaded or started.
        streamUrl ?: return
        player.setMediaItem(MediaItem.fromUri(streamUrl))
        player.prepare()
        player.playWhenReady = true
    }

    fun playerInstance(): Any? = exoPlayer

    /** The view this player shows its stream in. */
    fun view(): PlayerView = playerView

    fun stop() {
        exoPlayer?.pause()
    }

    fun resume() {
        exoPlayer?.play()
    }

    fun isPlaying(): Boolean = exoPlayer?.isPlaying == true

    private val volumeState = MutableStateFlow<Float?>(null)

    /** The volume last set on this player (null until one is): the stream's views follow it. */
    val volume: StateFlow<Float?> get() = volumeState

    fun setVolume(volume: Float) {
        exoPlayer?.volume = volume
        volumeState.value = volume
    }

}
