/*
 * Sets shared state to true on each call; calling again changes nothing.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

/** Hoisted `isShareVisible = true` lambda. */
internal class ShowShareSheetAction(
    private val isShareVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isShareVisible.value = true
    }
}
