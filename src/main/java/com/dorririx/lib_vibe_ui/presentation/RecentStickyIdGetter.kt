/*
 * Returns the current value of the wrapped sticky id state on every call, which may be null.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class RecentStickyIdGetter(
    private val recentlyCreatedStickyId: MutableState<String?>
) : Function0<String?> {
    override fun invoke(): String? {
        return recentlyCreatedStickyId.value
    }
}
