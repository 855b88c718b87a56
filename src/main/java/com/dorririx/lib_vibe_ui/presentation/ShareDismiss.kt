/*
 * Callback that hides the share UI by setting its shared visibility state to false.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

private class ShareDismiss(
    private val isShareVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isShareVisible.value = false
    }
}
