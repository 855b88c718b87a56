package com.dorririx.creation.util.cameraFragmentHelpers

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.dorririx.creation.fragments.CameraFragmentCallbacks

/**
 * The camera preview's touches for the camera screen: every event goes to dispatchTouch, a tap
 * reports its point (the focus) and a long press its point.
 */
class CameraFragmentTouchListener(context: Context, private val callbacks: CameraFragmentCallbacks) : View.OnTouchListener {

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            callbacks.onSingleTap(e.x.toInt(), e.y.toInt())
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            callbacks.onLongPress(e.x.toInt(), e.y.toInt())
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        callbacks.dispatchTouch(event)
        return detector.onTouchEvent(event)
    }
}
