/*
 * Reads the recently created sticky id on every call, so the result is whatever is current, or
 * null when none is set.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

private class RecentlyCreatedStickyIdGetter(
    private val recentlyCreatedStickyId: MutableState<String?>,
) : () -> String? {
    override fun invoke(): String? = recentlyCreatedStickyId.value
}
