package com.dorririx.dorririx_live_ui.presentation.liveviews

import android.view.View

/** The view of one grid tile, as the adapter made it. */
class LiveGridItemHolder(private val view: View) {
    fun view(): View = view
}
