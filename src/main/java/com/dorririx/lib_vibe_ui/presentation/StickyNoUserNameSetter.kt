/*
 * Callable that marks a created sticky as waiting for a guest name. A non-null value makes
 * GuestNameSheetContent show its dialog.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

import stickynote.StickyNote

internal class StickyNoUserNameSetter(
	private val stickyNoUserNameModel: MutableState<StickyNote?>
) : (StickyNote) -> Unit {
	override fun invoke(card: StickyNote) {
		stickyNoUserNameModel.value = card
	}
}
