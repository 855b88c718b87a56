package com.dorririx.creation.util.cameraFragmentHelpers

import android.widget.TextView

/** A mode's label in the camera's mode bar, and whether the timer and speed actions apply in it. */
class CameraModeItem(val view: TextView, val mode: CameraMode, private val timerAndSpeed: Boolean) {

    fun supportsTimerAndSpeed(): Boolean = timerAndSpeed
}
