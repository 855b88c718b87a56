/*
 * Coroutine body that asks the given fragment to update its focus when run; the supplied scope
 * goes unused.
 */
package com.dorririx.buzz_ui_impl.fragment

import kotlinx.coroutines.CoroutineScope

internal class OnViewCreatedCoroutine(
    private val fragment: BuzzFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Relies on the method's default argument.
        fragment.updateFocus()
    }
}
