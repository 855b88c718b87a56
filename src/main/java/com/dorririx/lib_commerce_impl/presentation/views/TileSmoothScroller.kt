package com.dorririx.lib_commerce_impl.presentation.views

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class TileSmoothScroller(private val animationHelper: TileAnimationHelper, context: Context) : LinearSmoothScroller(context) {

    // Horizontal scrolling of the layout manager is enabled here and disabled again in n()
    override fun m() {
        animationHelper.setRecyclerScrollEnabled(true)
        super.m()
    }

    override fun n() {
        animationHelper.setRecyclerScrollEnabled(false)
        super.n()
    }

    override fun z(): Int {
        return -1
    }

    /**
     * Scrolls at 100 / densityDpi ms per pixel, so 400 dpi gives 0.25 ms per pixel. Without
     * metrics it uses the default speed.
     */
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        return displayMetrics?.densityDpi?.let { 100f / it } ?: super.calculateSpeedPerPixel(displayMetrics)
    }
}
