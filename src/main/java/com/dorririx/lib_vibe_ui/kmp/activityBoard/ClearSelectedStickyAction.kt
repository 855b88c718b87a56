/*
 * Clears the shared selected-sticky state so anything reading it, such as the share dialog gate,
 * sees null.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import app.sticker2.StickyModel

class ClearSelectedStickyAction(
    private val selectedStickyModelToShare: MutableState<StickyModel?>
) : () -> Unit {
    override fun invoke() {
        selectedStickyModelToShare.value = null
    }
}
