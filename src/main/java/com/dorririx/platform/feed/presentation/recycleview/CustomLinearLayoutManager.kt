/*
 * A linear layout manager whose vertical scrolling can be turned off at runtime; setScrollEnabled
 * stores a flag that canScrollVertically combines with the base answer.
 */
package com.dorririx.platform.feed.presentation.recycleview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager(context: Context, layoutManagerDirection: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, layoutManagerDirection, reverseLayout) {
    /**
     * Starts true, so scrolling works normally until it is disabled.
     */
    private var scrollEnabled = true
    fun setScrollEnabled(flag: Boolean) {
        scrollEnabled = flag
    }

    // Scrolling is allowed only while it is enabled.
    override fun canScrollVertically(): Boolean =
        super.canScrollVertically() && scrollEnabled
}
