/*
 * Binds an HLS player controller to a PlayerView and relays its callbacks to a surface listener
 * and an optional loading-state view. Construction fills the loading view with the user's image
 * and name and makes the player view visible but non-interactive. Use attach to load, bind and
 * show loading, then detach to hide loading, stop and unbind.
 */
package com.dorririx.homeImpl.shop

import android.view.View
import buffering.BufferingRecordData
import com.google.android.exoplayer2.b0_2
import com.google.android.exoplayer2.ui.PlayerView
import com.dorririx.common.baseui.LoadingImageData
import com.dorririx.homeImpl.shop.model.CbUserDet
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostDroppedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.IdleState
import com.dorririx.dorririx_core_live.datalayer.agora.events.ReconnectingState
import com.dorririx.dorririx_core_live.datalayer.agora.events.StreamEndedState
import com.dorririx.dorririx_core_live.datalayer.agora.events.UnreachableState
import com.dorririx.dorririx_hls_live_api.hls.HlsStreamingReason
import hlsplayer.HlsPlayerController
import hlsplayer.HlsPlayerListener

class HlsSurface(
    private val url: String?,
    private val uid: Int?,
    hlsAnalyticsListener: HlsAnalyticsListener?,
    private val hlsSurfaceListener: HlsSurfaceListener?,
    cbUserDet: CbUserDet?,
    private val rtcLoadingView: RtcLoadingStatesView?,
    private val playerView: PlayerView,
    private val isLive: Boolean
) {

    /**
     * Set by attach and read by detach; while null, detach only hides loading and clears the view.
     */
    private var hlsPlayerController: HlsPlayerController? = null

    /**
     * Built on first use, so every attach hands the controller the same listener instance.
     */
    private val listener by lazy { PlayerListener() }

    init {
        rtcLoadingView?.apply {
            setLoadingData(LoadingImageData(cbUserDet?.imageUrl, cbUserDet?.name))
        }
        configurePlayerView()
    }

    private inner class PlayerListener : HlsPlayerListener {
        override fun onVideoSize(width: Int, height: Int) {
            // No-op
        }

        override fun onProgress(currentDuration: Long, totalDuration: Long) {
            // No-op
        }

        override fun onPlaybackStarted(
            requestTimeDuration: Long?,
            selectedVideoQualityKey: String?,
            availableVideoQuality: Int?,
            protocol: String,
            startTime: Long,
            networkProtocol: String?,
            typeOfPlayer: Int,
            streamBitrate: Float?
        ) {
            // No-op
        }

        override fun onVolumeChanged(currentVolume: Float) {
            super.onVolumeChanged(currentVolume)
            hlsSurfaceListener?.onVolumeChanged(currentVolume)
        }

        override fun onQualitySelected(requestTimeDuration: String?, uid: Int, selectedVideoQualityKey: String?) {
            hlsSurfaceListener?.onQualityChanged(uid, selectedVideoQualityKey)
            // updateState always cancels any pending delayed loading or failure job before it
            // checks the state type.
            rtcLoadingView?.updateState(IdleState) // cancel any loading or error state
        }

        override fun onBuffering(bufferingRecordData: BufferingRecordData) {
            // No-op
        }

        /**
         * Ended and error both map to StreamEndedState; any unlisted reason yields null, so
         * neither the listener nor the loading view hears of it.
         */
        override fun onStreamingReason(uid: Int, reason: HlsStreamingReason) {
            val eventState = when (reason) {
                HlsStreamingReason.REASON_RECONNECTING -> ReconnectingState
                HlsStreamingReason.REASON_UNREACHABLE -> UnreachableState
                HlsStreamingReason.REASON_ENDED,
                HlsStreamingReason.REASON_ERROR -> StreamEndedState

                HlsStreamingReason.REASON_HOST_DROPPED -> HostDroppedState


                else -> null
            }
            eventState?.let {
                hlsSurfaceListener?.onHostStreamState(it, uid)
                rtcLoadingView?.updateState(it)
            }
        }
    }

    private fun configurePlayerView() {
        playerView.apply {
            isClickable = false
            isFocusableInTouchMode = false
            isFocusable = false
            visibility = View.VISIBLE
        }
    }

    private fun clearPlayer() {
        // Clears any custom error text and unbinds the player from the view.
        playerView.setCustomErrorMessage(null)
        playerView.player = null
    }

    fun attach(hlsPlayerController: HlsPlayerController?) {
        this.hlsPlayerController = hlsPlayerController
        // The stream loads before the view is bound; a null controller skips both steps.
        hlsPlayerController?.load(url = url, uid = uid, hlsListener = listener, isLive = isLive)
        // The safe cast leaves the view without a player when the controller's player is not a
        // b0_2.
        playerView.player = hlsPlayerController?.player as? b0_2
        rtcLoadingView?.showLoading()
    }

    fun detach() {
        // Hiding loading first cancels any delayed state update, so it cannot fire after playback
        // stops.
        rtcLoadingView?.hideLoading()
        hlsPlayerController?.stop()
        clearPlayer()
    }
}
