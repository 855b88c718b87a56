package com.dorririx.creation.util.cameraFragmentHelpers

import com.dorririx.creation.models.StoryObject

/**
 * The camera screen as the record icon's touch listener sees it: how many captures there are and
 * in which mode, the countdown, a photo or a recording, zoom by dragging, and whether a capture
 * may be added or is finished.
 */
interface CameraFragmentActionsListener {
    fun getCameraMode(): CameraMode

    fun getCaptureCount(): Int

    /** What the user did on the camera for this story; the icon marks it tapped or held. */
    fun getCurrentMediaItem(): StoryObject.CameraMediaItem?

    fun onCountdownStart()

    fun onCountdownTick(millisUntilFinished: Long)

    fun onCountdownCancel()

    fun onCountdownReset()

    fun canStartCountdown(): Boolean

    fun getCountdownDuration(): Long

    fun takePhoto()

    fun requestCapture()

    fun canAddCapture(): Boolean

    fun finishCapture()

    fun toggleRecording()

    fun setZoom(zoom: Float)
}
