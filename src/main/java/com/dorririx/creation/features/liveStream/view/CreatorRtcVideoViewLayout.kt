/*
 * Extends RtcVideoViewLayout to show a CreatorGridView for one HostItem. setUpItem stores the
 * item's uuid, registers this layout in LiveViewRegistry, builds the grid and adds it as the
 * render view. It passes the current controller and size listener to the grid, so both must be set
 * before setUpItem runs. refresh forwards to the grid, and release drops the grid and controller
 * and cancels the coroutine scope.
 */
package com.dorririx.creation.features.liveStream.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.dorririx_live_ui.presentation.liveviews.RtcVideoViewLayout
import com.dorririx.common.utils.DisplayUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.cancel
import live.HostItem
import registry.LiveViewRegistry

class CreatorRtcVideoViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) :
    RtcVideoViewLayout(context, attrs, defStyleAttr) {

    private var creatorGridViewRef: WeakReference<CreatorGridView>? = null
    var controller: RenderFragment? = null
    var creatorGridSizeChangeListener: ((Int, Int) -> Unit)? = null

    override fun setUpItem(
        item: HostItem,
        context: Context,
        renderMode: Int
    ) {
        uuid = item.uuid
        LiveViewRegistry.register(this, item.uuid)
        // After setup the grid is held only through a WeakReference, so refresh does nothing once
        // the grid has been collected or release has run.
        val gridView = CreatorGridView(getContext())
        creatorGridViewRef = WeakReference(gridView)
        creatorGridViewRef?.get()?.apply {
            this.controller = this@CreatorRtcVideoViewLayout.controller
            creatorGridSizeChangeListener = this@CreatorRtcVideoViewLayout.creatorGridSizeChangeListener
            id = View.generateViewId()
            styleView(this, DisplayUtils.dpToPx(context, 8f))
            addRenderView(this)
        }
    }


    override fun release() {
        creatorGridViewRef?.clear()
        creatorGridViewRef = null
        controller = null
        val scope = coroutineScope
        // cancel the scope safely
        scope?.let { it.cancel() }
    }

    override fun refresh() {
        creatorGridViewRef?.get()?.refresh()
    }
}
