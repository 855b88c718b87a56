/*
 * Lets callers switch off user scrolling on a linear layout manager at runtime.
 */
package com.dorririx.creation.layoutmanager

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

class ScrollAwareLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * When false, both axes report no scrolling; when true, the base orientation decides.
     */
    var scrollEnabled = true
    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && scrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollEnabled
    }
}
