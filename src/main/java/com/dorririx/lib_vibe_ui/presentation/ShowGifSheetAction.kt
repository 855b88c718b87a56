/*
 * Sets shared state to true when called, so composables reading it can show the GIF sheet.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

/** Hoisted `isGifBottomSheetVisible = true` lambda. */
internal class ShowGifSheetAction(
    private val isGifBottomSheetVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isGifBottomSheetVisible.value = true
    }
}
