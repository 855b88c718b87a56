/*
 * A LinearLayoutManager whose scrolling can be switched off at runtime: each scroll check passes
 * only when the orientation allows that axis and scrollEnabled is true.
 */
package com.dorririx.core.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class ScrollAwareLinearLayoutManager(
        context: Context,
        orientation: Int,
        reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    /** When false, both scroll checks below report that no scrolling is possible. */
    var scrollEnabled: Boolean = true

    override fun canScrollHorizontally(): Boolean {
        // The super check keeps the axis the orientation excludes unscrollable whatever the flag
        // says.
        return super.canScrollHorizontally() && scrollEnabled
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollEnabled
    }
}
