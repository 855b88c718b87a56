/*
 * Effect result that sets the given string state to an empty string when Compose disposes the
 * effect.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

private class ClearOnDispose(private val state: androidx.compose.runtime.MutableState<String>) :
    androidx.compose.runtime.DisposableEffectResult {
    override fun dispose() {
        state.value = ""
    }
}
