/*
 * Smooth scroller that brings its target item to the list's bottom edge at a fixed, density-scaled
 * pace.
 */
package com.dorririx.core.live.comment.util

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class AutoScrollSmoothScroller internal constructor(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return 1
    }

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
        return displayMetrics?.let {
            // Milliseconds per pixel; at 480 dpi this is about 1.04 ms, so 1000 px take roughly
            // one second.
            500f / it.densityDpi
        } ?: super.calculateSpeedPerPixel(displayMetrics)
    }
}
