package vibe.canvas

import app.state2.Result2
import app.stickynote.StickyNoteContract

/**
 * Listener notified when the canvas info changes
 */
interface CanvasInfoListener {

    /**
     * Triggered whenever the info changes
     *
     * @param value the new result
     */
    fun onInfoChanged(value: Result2<StickyNoteContract>?)
}
