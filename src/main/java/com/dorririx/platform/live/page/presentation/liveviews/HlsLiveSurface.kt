/*
 * A full-screen FrameLayout that inflates the live surface layout and hands its loading and player
 * views to an HlsSurface, then forwards playback calls to that surface. initialize must run before
 * stop, resume, attachSession, detach, isPlaying, isMuted or setResizeMode, because hlsSurface is
 * lateinit and any earlier call throws UninitializedPropertyAccessException. Only
 * setLoadingVisible works on the binding directly.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import channel.ChannelInfo
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsAnalyticsListener
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsPlaybackListener
import databinding.LiveSurfaceBinding
import com.dorririx.homeImpl.shop.HlsPlayer

class HlsLiveSurface @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: LiveSurfaceBinding
    /**
     * Assigned only in initialize; every forwarding method below depends on it.
     */
    private lateinit var hlsSurface: HlsSurface

    fun stop() {
        hlsSurface.stop()
    }

    fun resume() {
        hlsSurface.resume()
    }

    fun attachSession(player: HlsPlayer?) {
        hlsSurface.attachSession(player)
    }

    fun detach() {
        hlsSurface.detach()
    }

    fun isPlaying() = hlsSurface.isPlaying()

    fun isMuted() = hlsSurface.isMuted()

    init {
        // Fills the parent in both directions, whatever attributes the view was given.
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Passing this as the root attaches the inflated layout as a child of this view.
        binding = LiveSurfaceBinding.inflate(LayoutInflater.from(context), this)
    }

    fun initialize(
        channelInfo: ChannelInfo?,
        analyticsListener: HlsAnalyticsListener?,
        hlsSurfaceListener: HlsPlaybackListener?,
        det: CbUserDet?,
    ) {
        // A null channelInfo gives a null url and uid to the surface. isLive is always true here.
        hlsSurface = HlsSurface(
            url = channelInfo?.playUrl,
            uid = channelInfo?.rtcUid,
            det = det,
            analyticsListener = analyticsListener,
            surfaceListener = hlsSurfaceListener,
            loadingView = binding.rtcLoadingView,
            playerView = binding.playerView,
            isLive = true
        )
    }

    fun setLoadingVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
        binding.rtcLoadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setResizeMode(resizeMode: String?) {
        hlsSurface.applyResizeMode(resizeMode)
    }
}
