package com.dorririx.creation.fragments

import callbacks.EventCallbacks
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.analytics_api.data.events.BaseEvent

/**
 * A mode of the camera screen (live stream, billboard, selfie, ...), shown as a child of
 * CameraFragment. The camera asks it about recording and hands it what it records and the
 * controls the user works. The defaults are a mode that keeps nothing of its own and leaves
 * recording to the camera.
 */
abstract class BaseCameraFragment2 : BaseCameraFragment() {

    /** Whether the mode holds media to go on with. */
    open fun hasMedia(): Boolean = false

    /** The step id the camera hands its take on with (TimelineHelper.onNext): 1, the camera's next step. */
    open fun getActionId(): Int = 1

    /** The camera captured [mediaItem]; [listener] hears once the mode has taken it. */
    open fun addMediaItem(mediaItem: MediaItem, listener: EventCallbacks?) {}

    /** The last clip was deleted; the mode removes it from what it holds. */
    open fun onClipDeleted() {}

    open fun onProceed() {}

    open fun isBillboard(): Boolean = false

    /** The longest capture the mode takes, in ms. */
    open fun getMaxDuration(): Int = 0

    /** True when the mode handles the back press itself. */
    open fun shouldHandleBack(): Boolean = false

    open fun defaultCameraMode(): CameraMode = CameraMode.DEFAULT_CAMERA_MODE

    open fun scaleCamera(scaleDown: Boolean) {}

    open fun scaleControls(scaleDown: Boolean) {}

    open fun onCameraUiEnabled(enable: Boolean) {}

    open fun onIconClicked(iconId: String) {}

    open fun logEvent(event: BaseEvent) {}

    open fun applyFxDescription(description: BaseFxDescription) {}

    open fun setRecordingSpeed(speed: Float) {}

    open fun setSpeedIndex(index: Int) {}

    // Recording: 0 from recordingLimitMs() leaves the camera's own limit and countdown.
    open fun isRecordingInProgress(): Boolean = false

    open fun triggerRecord() {}

    open fun stopRecording() {}

    /** 1 stops the recording, 0 goes on: by default once the story's remaining time is used. */
    open fun shouldStopRecording(timestampMs: Long, remainingStoryDuration: Int): Int =
        if (timestampMs >= remainingStoryDuration) 1 else 0

    open fun recordingLimitMs(): Int = 0

    open fun countdownDurationMs(): Long = 5000L

    open fun onCountdownTick(millisUntilFinished: Long) {}

    open fun onCountdownFinished() {}

    open fun onRecordingStarted() {}

    open fun onRecordingStopped() {}

    /** Whether the mode takes another capture; the camera asks once one is added. */
    open fun canCapture(): Boolean = true

    /** Drops what the mode recorded (the camera's own timeline is the camera's). */
    open fun clearRecording() {}
}
