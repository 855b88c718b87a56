/*
 * Adapts a nullable-model send callback into a function type taking a non-null sticky model.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import app.stickynote.StickyNoteCardModel

class SendClickHandler(
    private val onSendClick: (StickyNoteCardModel?) -> Unit
) : (StickyNoteCardModel) -> Unit {
    override fun invoke(model: StickyNoteCardModel) {
        onSendClick(model)
    }
}
