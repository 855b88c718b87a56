/*
 * Forwards an edit click straight to onEditClick, adding nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

private class EditGifClickLambda(private val onEditClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onEditClick()
    }
}
