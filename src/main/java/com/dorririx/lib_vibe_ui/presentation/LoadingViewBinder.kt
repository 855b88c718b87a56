package com.dorririx.lib_vibe_ui.presentation

import android.view.View
import app.stickynote.StickyNoteContract
import app.state2.Result2
import vibe.canvas.CanvasInfoListener

internal class LoadingViewBinder(
    private val loadingView: View,
    private val loadingStates: Result2<StickyNoteContract>,
): (View) -> Unit {

    /**
     * Ignores view and updates loadingView only when it implements CanvasInfoListener.
     */
    override fun invoke(view: View) {
        (loadingView as? CanvasInfoListener)?.onInfoChanged(loadingStates)
    }
}
