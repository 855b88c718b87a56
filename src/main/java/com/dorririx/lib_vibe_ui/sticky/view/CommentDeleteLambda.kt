/*
 * Forwards a delete click straight to onDeleteClick, adding nothing.
 */
package com.dorririx.lib_vibe_ui.sticky.view

private class CommentDeleteLambda(private val onDeleteClick: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        onDeleteClick()
    }
}
