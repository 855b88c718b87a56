/*
 * Keyboard-action handler for the comment field. It first calls freeFocus on the field's focus
 * requester, then hides the software keyboard.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

private class CommentEtFocusLambda(private val focusRequester: FocusRequester,
                                   private val keyboardController: SoftwareKeyboardController?) :
    Function1<KeyboardActionScope, Unit> {
    override fun invoke(scope: KeyboardActionScope) {
        focusRequester.freeFocus()
        // When no keyboard controller is available, only the focus step runs.
        keyboardController?.hide()
    }
}
