/*
 * Wrapper that forwards a click straight to the supplied add-GIF callback.
 */
package com.dorririx.lib_vibe_ui.presentation

private class StickyAddGifClick(
    private val onAddGifClick: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAddGifClick()
    }
}
