/*
 * Returns the same scroll-logged state on every call, so readers and writers share one flag.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.runtime.MutableState

internal class ScrollingEventStateProvider(
    private val scrollingEventLogged: MutableState<Boolean>
) : Function0<MutableState<Boolean>> {
    override fun invoke(): MutableState<Boolean> {
        return scrollingEventLogged
    }
}
