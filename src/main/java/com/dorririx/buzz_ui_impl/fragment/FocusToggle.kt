/*
 * Flips the shared focus flag between true and false on each invocation.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState

internal class FocusToggle(private val focusDispatcher: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        focusDispatcher.value = !focusDispatcher.value
    }
}
