/*
 * Returns 20 dp in pixels via DisplayUtils, whatever its argument.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.common.utils.DisplayUtils

object StickyToolTipOffsetFirst : (Int) -> Int {

    override fun invoke(p1: Int): Int = DisplayUtils.dpToPx(20)
}
