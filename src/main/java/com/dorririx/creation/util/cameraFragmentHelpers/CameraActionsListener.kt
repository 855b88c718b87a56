package com.dorririx.creation.util.cameraFragmentHelpers

/**
 * What the record icon's gesture handlers ask of the icon's touch listener: the countdown's steps
 * and length, a photo, a capture to continue or finish, and recording started or stopped.
 */
interface CameraActionsListener {
    fun onCountdownStart()

    fun onCountdownTick(millisUntilFinished: Long)

    fun onCountdownCancel()

    fun onCountdownReset()

    fun canStartCountdown(): Boolean

    fun getCountdownDuration(): Long

    fun takePhoto()

    /** Returns true when the tap continued or finished a capture, so no countdown starts. */
    fun requestCapture(): Boolean

    fun toggleRecording()
}
