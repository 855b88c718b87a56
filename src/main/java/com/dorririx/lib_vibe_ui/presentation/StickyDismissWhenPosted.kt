package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

/** On dismiss only take action when sticky was posted. */
private class StickyDismissWhenPosted(
    private val isStickyPosted: MutableState<Boolean>,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // StickySendHandler sets this after a post with a user name; until then dismiss does
        // nothing.
        if (isStickyPosted.value) {
            onDismiss()
        }
    }
}
