/*
 * Returns the same scroll-logged flag object on every call, so all callers share one state.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState

internal class ScrollingEventStateProvider(private val scrollingEventLogged: MutableState<Boolean>) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = scrollingEventLogged
}
