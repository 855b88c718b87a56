/*
 * Handles a submitted guest name by saving it to local state and to the UserManager singleton,
 * then closing the guest sheet.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import app.sticker2.WordClassification
import app.stickynote.StickyNoteCardModel
import com.dorririx.common.user.UserManager

internal class UserNameSubmitHandler(
    private val username: MutableState<String>,
    private val guestUserSheetVisibility: MutableState<Boolean>,
    private val errorType: MutableState<WordClassification?>,
    private val stickyErrorModel: MutableState<StickyNoteCardModel?>,
    private val triggerCommentFlow: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(userName: String) {
        username.value = userName
        UserManager.getInstance().setGuestName(userName)
        guestUserSheetVisibility.value = false
        // The comment flow is triggered only when both an error type and an error model are set;
        // otherwise submission just saves the name and closes the sheet.
        if (errorType.value != null && stickyErrorModel.value != null) {
            triggerCommentFlow.value = true
        }
    }
}
