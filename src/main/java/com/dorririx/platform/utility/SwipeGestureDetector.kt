package com.dorririx.platform.utility

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Tells a gesture listener about the swipes and taps of the touches handed to it; the listener
 * can be replaced.
 */
class SwipeGestureDetector(
    private val context: Context,
    listener: GestureDetector.OnGestureListener
) {
    private var detector = GestureDetector(context, listener)

    fun setGestureListener(listener: GestureDetector.OnGestureListener) {
        detector = GestureDetector(context, listener)
    }

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
