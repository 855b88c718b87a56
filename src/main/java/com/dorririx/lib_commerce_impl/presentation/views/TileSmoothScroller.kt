/*
 * A one-shot scroller that unlocks the strip's scrolling for the length of its run and sets its
 * own speed and alignment.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class TileSmoothScroller(private val animationHelper: TileAnimationHelper, context: Context) : LinearSmoothScroller(context) {

    // Horizontal scrolling of the layout manager is enabled here and disabled again in onStop()
    override fun onStart() {
        animationHelper.setRecyclerScrollEnabled(true)
        super.onStart()
    }

    override fun onStop() {
        animationHelper.setRecyclerScrollEnabled(false)
        super.onStop()
    }

    override fun getHorizontalSnapPreference(): Int {
        // -1 is SNAP_TO_START: the target tile's start edge lines up with the strip's start.
        return -1
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        // Example: at densityDpi 320 each pixel takes 100/320 = 0.3125 ms; with null
        // DisplayMetrics the superclass speed is used.
        return displayMetrics?.densityDpi?.let { 100f / it } ?: super.calculateSpeedPerPixel(displayMetrics)
    }
}
