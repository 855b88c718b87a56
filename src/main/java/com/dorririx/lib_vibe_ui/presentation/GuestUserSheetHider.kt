/*
 * Closes the guest user sheet by setting its visibility state to false each time it is invoked.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

private class GuestUserSheetHider(
    private val guestUserSheetVisibility: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        guestUserSheetVisibility.value = false
    }
}
