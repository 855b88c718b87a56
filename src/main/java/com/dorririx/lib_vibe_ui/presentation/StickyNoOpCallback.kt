/*
 * Shared singleton card callback that ignores every card it receives.
 */
package com.dorririx.lib_vibe_ui.presentation

import app.stickynote.StickyNoteCardModel

private object StickyNoOpCallback : (StickyNoteCardModel) -> Unit {
    override fun invoke(cardModel: StickyNoteCardModel) {}
}
