/*
 * Forwards a close click straight to onCloseClick, adding nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

private class CloseClickLambda(private val onCloseClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onCloseClick()
    }
}
