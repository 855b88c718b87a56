/*
 * Clears the shared GIF URL and hides sticky creation in one call, so composables reading either
 * state recompose.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

/** Hoisted `gifUrl = null; isStickyCreationVisible = false` lambda. */
internal class ClearGifAndHideSticky(
    private val gifUrl: MutableState<String?>,
    private val isStickyCreationVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        gifUrl.value = null
        isStickyCreationVisible.value = false
    }
}
