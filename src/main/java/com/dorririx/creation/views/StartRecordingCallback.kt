package com.dorririx.creation.views

/**
 * What the camera hears from [TimerSelectorView]: a timed recording set (countdown and recording
 * length in seconds), or the timer cleared, which stops it.
 */
interface StartRecordingCallback {
    fun onStartRecording(timerTime: Int, recordingDuration: Int)

    fun onStopRecording()
}
