/*
 * Coroutine body that hands the focus flag fixed at construction to the fragment's setFocus; the
 * scope goes unused.
 */
package com.dorririx.buzz_ui_impl.fragment

import kotlinx.coroutines.CoroutineScope

internal class SetFocusAsyncCoroutine(
    private val fragment: BuzzFragment,
    private val focus: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.setFocus(focus)
    }
}
