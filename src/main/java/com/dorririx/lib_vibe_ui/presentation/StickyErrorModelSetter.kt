/*
 * Stores the given sticky note card model as the current error model; because it writes Compose
 * state, readers of that state recompose.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import app.stickynote.StickyNoteCardModel

internal class StickyErrorModelSetter(
    private val stickyErrorModel: MutableState<StickyNoteCardModel?>
) : Function1<StickyNoteCardModel, Unit> {
    override fun invoke(it: StickyNoteCardModel) {
        stickyErrorModel.value = it
    }
}
