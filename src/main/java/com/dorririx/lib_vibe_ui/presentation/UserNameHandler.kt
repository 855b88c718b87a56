/*
 * Stores the entered name in the username state and in UserManager's saved user name, then closes
 * the guest user sheet.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import com.dorririx.common.user.UserManager
import stickyerror.StickyErrorType
import app.sticker2.StickyModel

private class UserNameHandler(
    private val username: MutableState<String?>,
    private val guestUserSheetVisibility: MutableState<Boolean>,
    private val errorType: MutableState<StickyErrorType?>,
    private val stickyErrorModel: MutableState<StickyModel?>,
    private val triggerCommentFlow: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(name: String) {
        username.value = name
        UserManager.getInstance().saveUserName(name)
        guestUserSheetVisibility.value = false
        // The comment flow is resumed only when both an error type and an error sticky are set;
        // otherwise saving the name just closes the sheet.
        if (errorType.value != null && stickyErrorModel.value != null) {
            triggerCommentFlow.value = true
        }
    }
}
