package com.dorririx.creation.util.cameraFragmentHelpers

/**
 * What the record icon starts on the camera screen: whether a video may be recorded, a recording
 * started, a photo captured, and whether a recording is running.
 */
interface RecordIconCallback {
    fun recordVideo(): Boolean

    fun startRecording()

    fun captureImage()

    fun isRecordingInProgress(): Boolean
}
