/*
 * Drops the pending sticky that is waiting for a user name by setting its state to null.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState
import app.sticker2.StickyModel

private class StickyNoUserNameModelClearer(
    private val stickyNoUserNameModel: MutableState<StickyModel?>,
) : () -> Unit {
    override fun invoke() {
        stickyNoUserNameModel.value = null
    }
}
