/*
 * Acts as the stop-word callback: it first sets the visibility flag to true, then forwards the
 * current comment text and the first element of the color pair to onStopWordError.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.MutableState

class StopWordErrorHandler(
    private val isStopWordVisible: MutableState<Boolean>,
    private val onStopWordError: (String, String) -> Unit,
    private val comment: MutableState<String>,
    private val stickyColor: MutableState<Pair<String, String>>
) : () -> Unit {
    override fun invoke() {
        isStopWordVisible.value = true
        onStopWordError(comment.value, stickyColor.value.first)
    }
}
