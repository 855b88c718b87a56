package com.dorririx.lib_commerce_impl.presentation.views

import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager protected constructor() : LinearLayoutManager(null) {

    /**
     * Starts false, so horizontal scrolling stays blocked until TileSmoothScroller turns it on.
     */
    private var scrollEnabled = false

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && scrollEnabled
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }
}
