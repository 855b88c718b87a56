package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import app.sticker2.StickyModel

/** Marks a chip as the sticky selected for sharing. */
internal class ActivityBoardSelectStickyAction(
    private val selectedStickyModelToShare: MutableState<StickyModel?>,
    private val item: StickyModel
) : () -> Unit {

    /**
     * Replaces any earlier selection with this chip's fixed item.
     */
    override fun invoke() {
        selectedStickyModelToShare.value = item
    }
}
