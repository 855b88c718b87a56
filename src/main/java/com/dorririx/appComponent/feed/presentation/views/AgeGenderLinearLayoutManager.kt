/*
 * Horizontal, non-reversed layout manager for the age and gender pages that turns off horizontal
 * touch scrolling.
 */
package com.dorririx.appComponent.feed.presentation.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.utils.DimensionUtils

class AgeGenderLinearLayoutManager(context: Context?) : LinearLayoutManager(context, HORIZONTAL, false) {
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    /**
     * Asks for two screen widths of extra layout space, so pages beside the visible one are laid
     * out ahead of time.
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return DimensionUtils.screenWidth()*2
    }
}
