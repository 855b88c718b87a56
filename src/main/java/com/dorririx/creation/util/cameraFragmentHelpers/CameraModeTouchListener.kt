package com.dorririx.creation.util.cameraFragmentHelpers

import android.content.Context
import android.view.MotionEvent
import android.view.View

/**
 * The camera screen's mode labels as one switcher: a tap on a label picks its mode for the
 * listener, and the picked label stands out while the others are dimmed.
 */
class CameraModeTouchListener(
    context: Context,
    root: View,
    private val items: List<CameraModeItem>,
    recordIconHelper: RecordIconAnimationHelper?,
    private val listener: CameraModeListener
) : View.OnTouchListener {

    /** Picks the item of [mode]; nothing when the list holds none. */
    fun selectCameraMode(mode: CameraMode) {
        val item = items.firstOrNull { it.mode == mode } ?: return
        for (other in items) {
            other.view.alpha = if (other === item) 1f else 0.5f
        }
        listener.selectCameraMode(item)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            items.firstOrNull { it.view === v }?.let { selectCameraMode(it.mode) }
        }
        return true
    }
}
