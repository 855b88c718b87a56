/*
 * Body of a disposable effect that does nothing on entry and only returns a
 * FocusKeyboardDisposable, so the focus request and the keyboard hide run at disposal. The scope
 * argument goes unused.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class FocusKeyboardEffectLambda(
    private val focusRequester: FocusRequester,
    private val keyboard: SoftwareKeyboardController?
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposableEffectScope: DisposableEffectScope): DisposableEffectResult {
        return FocusKeyboardDisposable(focusRequester, keyboard)
    }
}
