package com.dorririx.creation.features.liveStream.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.views.AVPlayerOptionsCustomFrameView
import com.dorririx.creation.views.AvPlayerOverlayData
import com.dorririx.dorririx_live_ui.presentation.liveviews.LiveGridItemBaseView
import kotlinx.coroutines.CoroutineScope
import kq.HostItem
import overlay.OverlayState

/**
 * The live host's own tile in the multi-host grid: the camera screen's render surface (what the
 * stream sends) shown in the tile while it is attached; a tap opens the host's menu, and the
 * tile's size goes to the size listener. While the host plays AV media, its player controls show
 * over the tile.
 */
class AvTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LiveGridItemBaseView(context, attrs, defStyleAttr) {

    override var coroutineScope: CoroutineScope? = null

    private var renderFragment: RenderFragment? = null
    private var sizeChangeListener: ((Int, Int) -> Unit)? = null

    fun setTextureViewController(renderFragment: RenderFragment?) {
        this.renderFragment = renderFragment
    }

    fun setThreeDotClickListener(listener: ((HostItem) -> Unit)?) {
        setOnClickListener(listener?.let { onClick -> View.OnClickListener { hostItem?.let(onClick) } })
    }

    private val avControls by lazy {
        AVPlayerOptionsCustomFrameView(context).also {
            it.visibility = View.GONE
            addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /** The AV media the host plays, or null: the controls show only while there is one. */
    fun onMediaChanged(media: AVMediaListItem?) {
        post { avControls.visibility = if (media != null) View.VISIBLE else View.GONE }
    }

    /** The controls show the overlay's playback state, layout and expansion. */
    fun bindOverlay(overlay: OverlayState) {
        avControls.bindState(overlay.playerState, true)
    }

    /** Hears each change the host makes on the player controls (play/pause, layout switch). */
    fun setAVUIObserver(observer: (AvPlayerOverlayData) -> Unit) {
        avControls.uiStateListener = observer
    }

    fun setupSizeChangeListener(listener: ((Int, Int) -> Unit)?) {
        sizeChangeListener = listener
    }

    /** Moves the render surface into the tile, behind the tile's other views. */
    override fun attach() {
        val surface = renderFragment?.view ?: return
        if (surface.parent !== this) {
            (surface.parent as? ViewGroup)?.removeView(surface)
            addView(surface, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        resumeSurface()
    }

    override fun release() {
        renderFragment?.view?.takeIf { it.parent === this }?.let { removeView(it) }
        pauseSurface()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangeListener?.invoke(w, h)
    }
}
