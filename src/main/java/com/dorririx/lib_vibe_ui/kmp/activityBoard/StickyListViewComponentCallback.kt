/*
 * A single shared StickyModel callback that ignores its argument and does nothing.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import app.sticker2.StickyModel

private object StickyListViewComponentCallback : (StickyModel) -> Unit {
    override fun invoke(it: StickyModel) = Unit
}
