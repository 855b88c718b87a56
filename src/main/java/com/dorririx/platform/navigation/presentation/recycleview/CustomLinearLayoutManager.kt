/*
 * Wraps LinearLayoutManager so that vertical scrolling can be switched off at runtime, while
 * keeping the orientation and reverse-layout behaviour of the base class.
 */
package com.dorririx.platform.navigation.presentation.recycleview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class CustomLinearLayoutManager(
    context: Context, layoutManagerDirection: Int, reverseLayout: Boolean
) : LinearLayoutManager(context, layoutManagerDirection, reverseLayout) {

    private var horizontalScrollEnabled = true
    private var verticalScrollEnabled = true

    override fun canScrollHorizontally() = super.canScrollHorizontally() && horizontalScrollEnabled
    /**
     * Returns true only when the base orientation allows vertical scrolling and the flag is set.
     */
    override fun canScrollVertically() = super.canScrollVertically() && verticalScrollEnabled

    fun setVerticalScrollEnabled(enabled: Boolean) {
        this.verticalScrollEnabled = enabled
    }
}
