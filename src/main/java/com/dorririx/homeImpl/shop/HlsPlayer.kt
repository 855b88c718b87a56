package com.dorririx.homeImpl.shop

import androidx.media3.ui.PlayerView
import com.dorririx.core.live.ui.LoadingViewImageUrls
import com.dorririx.homeImpl.shop.model.CbUserDet

/**
 * Configures and detaches the given PlayerView; the loading view and user details may be null.
 */
class HlsPlayer(
    private val url: String? , private val uid: Int? , hlsAnalyticsListener: HlsAnalyticsListener?, private val hlsSurfaceListener: HlsSurfaceListener?,
    cbUserDet: CbUserDet?,
    private val rtcLoadingView: LiveLoadingView?,
    private val playerView: PlayerView, private val isLive: Boolean
) {
    init {
        // The image is set only when a loading view exists; missing user details give null URLs.
        if (rtcLoadingView != null) {
            val loadingViewImageUrls =
                LoadingViewImageUrls(cbUserDet?.imageURLni, cbUserDet?.bigSqImgUrl)
            rtcLoadingView.setLoadingImage(loadingViewImageUrls)
        }
        configurePlayerView()
    }

    private fun configurePlayerView() {
        // The view takes no clicks or focus.
        playerView.isClickable = false
        playerView.isFocusableInTouchMode = false
        playerView.isFocusable = false
        playerView.visibility = android.view.View.VISIBLE
    }


    private fun releasePlayer() {
        playerView.setCustomErrorMessage(null)
        // This only detaches the player from the view and does not release the player instance.
        playerView.player = null
    }

    fun release() {
        if (rtcLoadingView != null) {
            rtcLoadingView.release()
        }
        releasePlayer()
    }

}
