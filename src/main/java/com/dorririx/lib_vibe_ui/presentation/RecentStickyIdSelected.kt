/*
 * Copies each given sticky id into shared Compose state; any composable reading it recomposes.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

/** Hoisted `recentlyCreatedStickyId = it` lambda. */
internal class RecentStickyIdSelected(
    private val recentlyCreatedStickyId: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        recentlyCreatedStickyId.value = it
    }
}
