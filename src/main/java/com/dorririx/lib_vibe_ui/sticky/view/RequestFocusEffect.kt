/*
 * Suspending wrapper that asks the given FocusRequester for focus, for use from a coroutine.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.ui.focus.FocusRequester

private suspend fun requestFocusEffect(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
