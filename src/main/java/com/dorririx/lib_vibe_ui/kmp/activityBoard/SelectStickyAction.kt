/*
 * Stores the tapped sticky as the one to share; a non-null value makes the list block compose the
 * share dialog.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import app.sticker2.StickyModel

class SelectStickyAction(
    private val selectedStickyModelToShare: MutableState<StickyModel?>
) : (StickyModel) -> Unit {
    override fun invoke(sticky: StickyModel) {
        selectedStickyModelToShare.value = sticky
    }
}
