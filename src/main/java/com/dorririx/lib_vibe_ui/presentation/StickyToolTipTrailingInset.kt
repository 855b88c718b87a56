package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.common.utils.DimensionUtils

internal object StickyToolTipTrailingInset : (Int) -> Int? {
    // The given size is ignored; the inset is always the same.
    override fun invoke(value: Int): Int? = DimensionUtils.toPx(20)

}
