package com.dorririx.lib_vibe_ui.presentation

import app.stickynote.StickyNoteContract

/**
 * Loading state callback; state changes need no handling here.
 */
internal class LoadingComponentStateObserver(
    private val fragment: VibeFragment,
) : (StickyNoteContract) -> Unit {

    /**
     * Every state is ignored, so no state change reaches the fragment.
     */
    override fun invoke(state: StickyNoteContract) {

    }
}
