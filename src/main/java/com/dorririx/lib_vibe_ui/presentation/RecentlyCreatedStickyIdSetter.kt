/*
 * Callable that stores each string it receives as the recently created sticky id, replacing any
 * earlier one.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

internal class RecentlyCreatedStickyIdSetter(
	private val recentlyCreatedStickyId: MutableState<String?>
) : (String) -> Unit {
	override fun invoke(it: String) {
		recentlyCreatedStickyId.value = it
	}
}
