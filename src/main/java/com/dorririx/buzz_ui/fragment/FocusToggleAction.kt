/*
 * Flips the shared focus boolean on each call, so two calls restore it.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.runtime.MutableState

internal class FocusToggleAction(private val focusDispatcher: MutableState<Boolean>) : Function0<Unit> {

    override fun invoke() {
        focusDispatcher.value = !focusDispatcher.value
    }
}
