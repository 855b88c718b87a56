/*
 * Clears the recently created sticky id by setting the wrapped state to null.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class RecentStickyIdClearer(
    private val recentlyCreatedStickyId: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        recentlyCreatedStickyId.value = null
    }
}
