/*
 * Callable that only ever shows the GIF bottom sheet by setting its shared state to true.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class GifSheetOpener(
	private val isGifBottomSheetVisible: MutableState<Boolean>
) : () -> Unit {
	override fun invoke() {
		isGifBottomSheetVisible.value = true
	}
}
