package com.dorririx.dorririx_live_ui.presentation.abstraction

/** The grid's swap buttons: the two places whose hosts trade places. */
interface SwapButtonClickListener {
    fun onSwap(position1: Int, position2: Int)
}
