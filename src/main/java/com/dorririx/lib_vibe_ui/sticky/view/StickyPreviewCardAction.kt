/*
 * A stateless singleton that accepts a StickyNoteCardModel and does nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import app.stickynote.StickyNoteCardModel

internal object StickyPreviewCardAction : (StickyNoteCardModel) -> Unit {
    override fun invoke(child: StickyNoteCardModel) = Unit
}
