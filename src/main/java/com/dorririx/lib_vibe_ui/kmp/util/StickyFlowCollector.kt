/*
 * Converts each non-null card with toLocalSettings and appends it to the shared sticky list, then
 * runs the callbacks in order: the deeplink one only for cards with shouldFocus, then the count,
 * then the new-sticky one.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import app.sticker2.StickyModel
import app.sticker2.toLocalSettings
import app.stickynote.StickyNoteCardModel
import kotlinx.coroutines.flow.FlowCollector

internal class StickyFlowCollector(
    private val stickyStateList: MutableList<StickyModel>,
    private val onDeeplinkStickyDetected: (StickyModel) -> Unit,
    private val onTotalStickyCountUpdated: (Int) -> Unit,
    private val onNewStickyAdded: (StickyModel) -> Unit
) : FlowCollector<StickyNoteCardModel?> {

    override suspend fun emit(value: StickyNoteCardModel?) {
        value ?: return
        val newElement = value.toLocalSettings()
        stickyStateList += newElement
        if (value.shouldFocus) {
            onDeeplinkStickyDetected(newElement)
        }
        // This is the size after appending, so a list of two stickies reports 3.
        onTotalStickyCountUpdated(stickyStateList.size)
        onNewStickyAdded(newElement)
    }
}
