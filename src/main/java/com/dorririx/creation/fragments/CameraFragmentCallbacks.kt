package com.dorririx.creation.fragments

import android.view.MotionEvent
import com.dorririx.creation.features.liveStream.StreamState

/**
 * What the camera screen hears while recording: the countdown's ticks and end, recording settings
 * changed, the live stream's state, the preview scaled down, and touches and taps on the preview.
 */
interface CameraFragmentCallbacks {
    fun onCountdownTick(millisUntilFinished: Long)

    fun onCountdownFinished()

    fun onRecordingConfigChanged()

    fun onStreamStateChanged(state: StreamState)

    fun onScaleDown(scaleDown: Boolean)

    fun dispatchTouch(motionEvent: MotionEvent)

    fun onSingleTap(x: Int, y: Int)

    fun onLongPress(x: Int, y: Int)

    fun onDataChanged(data: Any?)
}
