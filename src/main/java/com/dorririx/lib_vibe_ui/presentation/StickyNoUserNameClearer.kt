/*
 * Clears the sticky model held for the missing user name case by writing null into its wrapped
 * state.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import app.stickynote.StickyNoteCardModel

internal class StickyNoUserNameClearer(
    private val stickyNoUserNameModel: MutableState<StickyNoteCardModel?>
) : Function0<Unit> {
    override fun invoke() {
        stickyNoUserNameModel.value = null
    }
}
