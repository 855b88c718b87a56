package com.dorririx.lib_vibe_ui.sticky.view

import androidx.compose.runtime.MutableState

// Sending needs at most 200 characters and either some text or a GIF
internal class IsSendEnableLambda(
    private val comment: MutableState<String>,
    private val gifUrl: MutableState<String?>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // A blank comment with a GIF passes, and exactly 200 characters still passes.
        return comment.value.length <= 200 && (comment.value.isNotBlank() || gifUrl.value != null)
    }
}
