/*
 * A LinearLayoutManager that lets either axis scroll only when the base manager allows it and its
 * private scrollEnabled flag is also true.
 */
package com.dorririx.storyNavigation.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager(context: Context, layoutManagerDirection: Int, reverseLayout: Boolean) : LinearLayoutManager(context, layoutManagerDirection, reverseLayout) {

    private var scrollEnabled = true

    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally() && scrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollEnabled
    }
}
