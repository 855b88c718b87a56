/*
 * Sticky callback that does nothing, for slots needing a handler.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import app.sticker2.StickyModel

object StickyNoopHandler : (StickyModel) -> Unit {
    override fun invoke(sticky: StickyModel) {}
}
