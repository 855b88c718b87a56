/*
 * Binds an HlsPlayer session to a media3 PlayerView and a loading-state view, and turns the
 * player's callbacks into calls on the analytics and playback listeners. Construction sets the
 * loading view's images from the user details and makes the player view visible but not
 * interactive. attachSession sets up the session with the stored url, uid, shared listener and
 * live flag, then puts the session's player instance on the view. detach cancels the loading job,
 * releases the session and clears the view. Stream state changes become HostStreamState values
 * that update both the playback listener and the loading view.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.view.View
import buffering.BufferingRecord
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.dorririx.core.live.ui.LoadingViewImageUrls
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import com.dorririx.platform.live.page.presentation.liveviews.hls.RtcLoadingStatesView
import com.dorririx.platform.utility.ResizeModeUtil
import com.dorririx.dorririx_core_live.datalayer.agora.events.TwoSecondDelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.HalfSecondDelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamStoppedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState
import com.dorririx.dorririx_core_live.datalayer.agora.events.ZeroDelayPolicy
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason
import com.dorririx.homeImpl.shop.HlsPlayer
import hlsplayer.HlsPlayerListener

class HlsSurface(
    private val url: String?,
    private val uid: Int?,
    private val analyticsListener: HlsAnalyticsListener?,
    private val surfaceListener: HlsPlaybackListener?,
    det: CbUserDet?,
    private val loadingView: RtcLoadingStatesView?,
    private val playerView: PlayerView,
    private val isLive: Boolean,
) {
    private var session: HlsPlayer? = null

    /**
     * Lazy, so one listener object is built on the first attachSession and reused for every
     * session attached later.
     */
    private val listener by lazy {
        object : HlsPlayerListener {
            override fun onStreamStats(
                duration: Long?,
                bitrates: String?,
                droppedFrames: Int?,
                protocol: String,
                packetLoss: Long,
                networkType: String?,
                connectivityType: Int,
            ) {
                analyticsListener?.onPlaybackQuality(
                    duration,
                    bitrates,
                    droppedFrames,
                    protocol,
                    packetLoss,
                    networkType,
                    connectivityType
                )
            }

            override fun onPlaybackError(
                url: String?,
                errorType: Int,
                errorMessage: String?,
            ) {
                // An error reaches the playback listener with its type and the analytics listener
                // with only its message, then sets the loading view to the stopped state.
                surfaceListener?.onPlaybackError(errorType, errorMessage)
                analyticsListener?.onPlaybackError(errorMessage)
                loadingView?.onHostStreamLoadingState(HostStreamStoppedState)
            }

            override fun onLoadingProgress(loadingFraction: Float) {
                super.onLoadingProgress(loadingFraction)
                surfaceListener?.onLoadingProgress(loadingFraction)
            }

            /**
             * Position updates are ignored.
             */
            override fun onProgress(currentTime: Long, videoDuration: Long) {
            }

            override fun onChannelAttempt(channel: String?, attempt: Boolean) {
                super.onChannelAttempt(channel, attempt)
            }

            override fun onBufferingRecord(bufferingRecordData: BufferingRecord) {
                analyticsListener?.onBufferingRecorded(bufferingRecordData)
            }

            /**
             * The Int parameter called url is passed on as the second argument of
             * onHostStreamStateChanged. For example, REASON_RECONNECTING gives
             * HalfSecondDelayPolicy to both the listener and the loading view.
             */
            override fun onStreamStateChanged(url: Int, reason: HlsStreamingReason) {
                val state: HostStreamState? = when (reason) {
                    // Error and ended both show as HostStreamStoppedState; reasons not listed give null
                    // and are dropped with no callback.
                    HlsStreamingReason.REASON_ERROR, HlsStreamingReason.REASON_ENDED -> HostStreamStoppedState
                    HlsStreamingReason.REASON_UNREACHABLE -> ZeroDelayPolicy
                    HlsStreamingReason.REASON_RECONNECTING -> HalfSecondDelayPolicy
                    HlsStreamingReason.REASON_HOST_DROPPED -> TwoSecondDelayPolicy
                    else -> null
                }
                state?.let {
                    surfaceListener?.onHostStreamStateChanged(it, url)
                    loadingView?.onHostStreamLoadingState(it)
                }
            }
        }
    }

    init {
        loadingView?.let {
            // A null det gives LoadingViewImageUrls with two null urls.
            it.applyUiState(LoadingViewImageUrls(det?.imageURLni, det?.bigSqImgUrl))
        }
        setupPlayerView()
    }

    private fun setupPlayerView() {
        // The view takes no clicks or focus, so touch and focus handling stays with the views
        // around it.
        playerView.isClickable = false
        playerView.isFocusableInTouchMode = false
        playerView.isFocusable = false
        playerView.visibility = View.VISIBLE
    }

    private fun resetPlayer() {
        // Clears any error text and detaches the player, leaving the view empty.
        playerView.setCustomErrorMessage(null)
        playerView.player = null
    }

    fun stop() {
        session?.let {
            it.stop()
        }
    }

    fun resume() {
        session?.resume()
    }

    fun applyResizeMode(resizeMode: String?) {
        // A mode that ResizeModeUtil cannot map gives null, and the current resize mode stays as
        // it is.
        val rScaleMode = ResizeModeUtil.toResizeMode(resizeMode)?.toInt()
        rScaleMode?.let {
            playerView.resizeMode = it
        }
    }

    fun attachSession(player: HlsPlayer?) {
        session = player
        // With a null player, setup is skipped and the view's player is set to null.
        session?.setup(url, uid, listener, isLive)
        // If the instance is not a Player, the view gets no player.
        playerView.player = session?.playerInstance() as? Player
        // Runs after the view has the new player, so loading state starts fresh for this session.
        loadingView?.resetHostStreamState()
    }

    fun detach() {
        // The loading job is cancelled before release, so it cannot act on a released session.
        loadingView?.cancelLoadingJob()
        session?.let { it.release() }
        resetPlayer()
    }

    /**
     * Null while no session is attached.
     */
    fun isPlaying() = session?.isPlaying()

    /** Null while no session is attached or no volume was set on it. */
    fun isMuted() = session?.volume?.value?.let { it == 0f }
}
