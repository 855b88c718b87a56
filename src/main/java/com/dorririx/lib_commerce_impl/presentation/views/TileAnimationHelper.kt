/*
 * Toggles scrolling on the strip's layout manager, and does nothing if that manager is not a
 * CustomLinearLayoutManager.
 */
package com.dorririx.lib_commerce_impl.presentation.views

import androidx.recyclerview.widget.RecyclerView

class TileAnimationHelper(internal val recyclerView: RecyclerView) {

    fun setRecyclerScrollEnabled(enable: Boolean) {
        (recyclerView.layoutManager as? CustomLinearLayoutManager)?.setScrollEnabled(enable)
    }
}
