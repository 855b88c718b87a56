/*
 * Callable that closes sticky creation by clearing the selected GIF url and hiding the creation
 * UI.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class StickyCreationResetter(
	private val gifUrl: MutableState<String?>,
	private val isStickyCreationVisible: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		gifUrl.value = null
		isStickyCreationVisible.value = false
	}
}
