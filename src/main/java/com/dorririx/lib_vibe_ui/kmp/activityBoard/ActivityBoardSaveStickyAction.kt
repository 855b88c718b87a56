package com.dorririx.lib_vibe_ui.kmp.activityBoard

import app.sticker2.StickyModel
import app.sticker2.toRemoteSettings

/** Saves one sticky through the view model's note handler, if there is one. */
internal class ActivityBoardSaveStickyAction(
    private val standalone: ActivityZoneStandalone
) : (StickyModel) -> Unit {

    override fun invoke(it: StickyModel) {
        // With no note handler set, the save is silently dropped.
        standalone.viewModel.stickyNoteHandler?.saveStickyNote(it.toRemoteSettings())
    }
}
