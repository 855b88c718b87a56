/*
 * Hides the guest user sheet by writing false into the visibility state it wraps.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class GuestSheetDismisser(
    private val guestUserSheetVisibility: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        guestUserSheetVisibility.value = false
    }
}
