/*
 * Sets shared visibility state to true on each call; calling again while already shown changes
 * nothing.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

/** Hoisted `guestUserSheetVisibility = true` lambda. */
internal class ShowGuestSheetAction(
    private val guestUserSheetVisibility: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        guestUserSheetVisibility.value = true
    }
}
