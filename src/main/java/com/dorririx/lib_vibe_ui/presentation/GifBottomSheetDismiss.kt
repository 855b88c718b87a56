/*
 * Callback that hides the GIF sheet by writing false into the shared visibility state it holds.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

private class GifBottomSheetDismiss(
    private val isGifBottomSheetVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isGifBottomSheetVisible.value = false
    }
}
