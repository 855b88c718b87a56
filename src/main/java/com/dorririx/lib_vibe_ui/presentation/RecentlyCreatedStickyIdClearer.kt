/*
 * Resets the recently created sticky id to null, so readers of this state then see no recent
 * sticky.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

private class RecentlyCreatedStickyIdClearer(
    private val recentlyCreatedStickyId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        recentlyCreatedStickyId.value = null
    }
}
