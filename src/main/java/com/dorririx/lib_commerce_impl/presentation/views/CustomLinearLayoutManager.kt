/*
 * A horizontal, non-reversed linear layout whose scrolling stays off until setScrollEnabled(true).
 * TileSmoothScroller turns it on only while its own scroll runs.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager(context: Context?) : LinearLayoutManager(context, HORIZONTAL, false) {

    private var scrollEnabled = false

    override fun canScrollHorizontally(): Boolean {
        // Both must hold, so a false flag blocks touch drags and scroll requests alike.
        return super.canScrollHorizontally() && scrollEnabled
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }
}
