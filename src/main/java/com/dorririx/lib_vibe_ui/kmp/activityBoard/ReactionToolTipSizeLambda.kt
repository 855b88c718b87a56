/*
 * Reports the list's size at call time, read anew on each invocation.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import app.sticker2.StickyModel

private class ReactionToolTipSizeLambda(
    private val stickyList: List<StickyModel>,
) : () -> Int {
    override fun invoke(): Int = stickyList.size
}
