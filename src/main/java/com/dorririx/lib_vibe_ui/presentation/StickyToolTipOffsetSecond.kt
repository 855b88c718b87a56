/*
 * Ignores its input and returns DisplayUtils.dpToPx(20) on every call.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.common.utils.DisplayUtils

object StickyToolTipOffsetSecond : (Int) -> Int {

    override fun invoke(p1: Int): Int = DisplayUtils.dpToPx(20)
}
