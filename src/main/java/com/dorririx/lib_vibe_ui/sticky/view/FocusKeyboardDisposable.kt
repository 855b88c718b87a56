/*
 * Result of a disposable effect: when that effect leaves composition or restarts, dispose requests
 * focus on the given requester and then hides the software keyboard if a controller exists.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import compose.focus.requestFocusSafely

internal class FocusKeyboardDisposable(
    private val focusRequester: FocusRequester,
    private val keyboard: SoftwareKeyboardController?
) : DisposableEffectResult {

    override fun dispose() {
        focusRequester.requestFocusSafely()
        keyboard?.hide()
    }
}
