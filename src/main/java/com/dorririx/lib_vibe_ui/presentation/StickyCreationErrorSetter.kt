/*
 * Callable that stores the given creation error in shared state, overwriting any earlier error. It
 * never resets it to null.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

import stickyerror.StickyCreationError

internal class StickyCreationErrorSetter(
	private val errorType: MutableState<StickyCreationError?>
) : (StickyCreationError) -> Unit {
	override fun invoke(stickyCreationError: StickyCreationError) {
		errorType.value = stickyCreationError
	}
}
