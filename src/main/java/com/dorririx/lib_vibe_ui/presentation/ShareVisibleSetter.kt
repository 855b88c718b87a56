/*
 * Callable that only ever shows the share UI by setting its shared flag to true.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class ShareVisibleSetter(
	private val isShareVisible: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		isShareVisible.value = true
	}
}
