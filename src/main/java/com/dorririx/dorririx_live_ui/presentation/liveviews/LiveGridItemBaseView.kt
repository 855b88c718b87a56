package com.dorririx.dorririx_live_ui.presentation.liveviews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.TextureView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGrid
import com.dorririx.dorririx_live_ui.presentation.abstraction.LiveGridItemLifecycle
import com.dorririx.dorririx_live_ui.presentation.abstraction.StreamController
import kq.HostItem

/**
 * One tile of the multi-host grid: the host it is bound to, and that host's video on a view of the
 * grid's stream (the own camera as the local video), shown while the tile is attached.
 */
abstract class LiveGridItemBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), LiveGridItemLifecycle {

    var streamController: StreamController? = null

    /** The own RTC id on the stream (-1 until the adapter sets it). */
    var selfRtcId: Int = -1

    protected var hostItem: HostItem? = null
        private set

    private var videoView: TextureView? = null

    fun getSelfRtcID(): Int = selfRtcId

    open fun bindItem(hostItem: HostItem, renderMode: Int, sequenceNumber: Int, totalParticipant: Int, liveGrid: LiveGrid?, tag: Int) {
        this.hostItem = hostItem
        onViewsBinded(hostItem, renderMode, sequenceNumber, totalParticipant, liveGrid, tag)
    }

    open fun onViewsBinded(item: HostItem, renderMode: Int, position: Int, totalItems: Int, liveGrid: LiveGrid?, mode: Int) {}

    /** Shows the bound host's video, under the tile's other views. */
    open fun attach() {
        val controller = streamController ?: return
        val uid = hostItem?.uid ?: return
        val view = videoView ?: controller.createTextureView(context).also {
            videoView = it
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        controller.setupVideoView(view, uid, uid == selfRtcId)
        resumeSurface()
    }

    /** Takes the host's video off the tile. */
    open fun release() {
        val view = videoView ?: return
        hostItem?.let { streamController?.setupVideoView(null, it.uid, it.uid == selfRtcId) }
        removeView(view)
        videoView = null
        pauseSurface()
    }

    open fun resumeSurface() {}

    open fun pauseSurface() {}

    override fun onCleanup() {
        release()
    }

    fun getIconDrawable(context: Context, @DrawableRes resId: Int): Drawable? =
        AppCompatResources.getDrawable(context, resId)
}
