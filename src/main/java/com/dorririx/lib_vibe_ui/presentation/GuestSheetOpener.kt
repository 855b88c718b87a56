/*
 * Callable that only ever shows the guest user sheet by setting its shared visibility state to
 * true.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class GuestSheetOpener(
	private val guestUserSheetVisibility: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		guestUserSheetVisibility.value = true
	}
}
