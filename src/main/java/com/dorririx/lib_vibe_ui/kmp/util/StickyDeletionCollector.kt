/*
 * Applies delete messages to the shared sticky list: it flags isStickyDeleted when the deleted
 * sticky's creator is the current user, removes the matching sticky, and reports it with the
 * message's userAgent.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import androidx.compose.runtime.MutableState
import app.sticker2.StickyModel
import interaction.messages.DeleteInteractionMessage
import vibe.StickyNoteRepository
import kotlinx.coroutines.flow.FlowCollector

internal class StickyDeletionCollector(
    private val vibeInteractionViewModel: StickyNoteRepository?,
    private val isStickyDeleted: MutableState<Boolean>,
    private val stickyStateList: MutableList<StickyModel>,
    private val onStickyDeleted: (StickyModel?, String?) -> Unit
) : FlowCollector<DeleteInteractionMessage?> {

    override suspend fun emit(value: DeleteInteractionMessage?) {
        value ?: return

        // null == null counts as a match, so a missing creator id together with a null repository
        // or userId also sets the flag.
        val isStickyCreatedByCurrentUser =
            value.data?.stickyCreatedByUserId == vibeInteractionViewModel?.userId
        if (isStickyCreatedByCurrentUser) {
            isStickyDeleted.value = true
        }

        val stickyModel = stickyStateList.find { it.id == value.data?.stickyId }
        if (stickyModel != null) {
            if (stickyStateList.remove(stickyModel)) {
                onStickyDeleted(stickyModel, value.userAgent)
            }
        }
    }
}
