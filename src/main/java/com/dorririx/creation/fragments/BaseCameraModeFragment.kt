package com.dorririx.creation.fragments

import android.widget.TextView
import callbacks.EventCallbacks
import camerahost.CameraHost
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraControls
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeListener
import vh.RenderConfig
import com.dorririx.analytics_api.data.events.BaseEvent

/**
 * A mode of the camera screen (live stream, billboard, selfie, ...), shown as a child of
 * CameraFragment. The camera asks it about recording and hands it what it records and the
 * controls the user works. The defaults are a mode that keeps nothing of its own and leaves
 * recording to the camera.
 */
abstract class BaseCameraModeFragment : BaseCameraFragment() {

    /** Whether the mode holds media to go on with. */
    open fun hasMedia(): Boolean = false

    /** The step id the camera hands its take on with (TimelineHelper.onNext): the mode's creation source, 1 (the camera's next step) unless it sets one. */
    open fun getActionId(): Int = creationSource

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

    /** Whether the mode takes another capture; the camera asks once one is added: while the timeline holds fewer than the mode's capture count. */
    open fun canCapture(): Boolean = (getTimeline()?.getMediaItemCount() ?: 0) < captureCount

    /** Drops what the mode recorded (the camera's own timeline is the camera's). */
    open fun clearRecording() {}

    // The mode's calls up to the camera screen it is shown in (its parent, CameraFragment), through
    // the camera's listener types.

    private var creationSource = 1

    /** The step the mode's take goes to (the billboard's picked media: 7); getActionId answers it. */
    fun setCreationSource(source: Int) {
        creationSource = source
    }

    /** Puts the camera in [mode], as its mode bar does with an item of it. */
    fun setCameraMode(mode: CameraMode) {
        (parentFragment as? CameraModeListener)?.selectCameraMode(CameraModeItem(TextView(requireContext()), mode, false))
    }

    /** The camera's render fragment, which holds the device camera. */
    fun getRenderFragment(): RenderFragment? = (parentFragment as? CameraHost.Callback)?.getRenderFragment()

    fun getCameraHelper(): RenderFragment? = getRenderFragment()

    /** The render settings the camera captures with. */
    fun setCaptureConfig(config: RenderConfig?) {
        getRenderFragment()?.setExportProfile(config)
    }

    /** The camera's filter swipe on the preview. */
    fun getCameraControls(): CameraControls? = (parentFragment as? CameraHost.Callback)?.getCameraControls()

    /** The story's timeline the camera records into. */
    fun getTimeline(): RAVTimeline? = (parentFragment as? TimelineProvider)?.getTimeline()

    /** The mode's tabs switch: the camera's countdown and timer mode are reset. */
    fun onTabSwitch() {
        (parentFragment as? CameraFragmentActionsListener)?.onCountdownReset()
    }

    /** The camera screen's actions (capture, countdown, zoom). */
    fun getActionListener(): CameraFragmentActionsListener? = parentFragment as? CameraFragmentActionsListener

    private var captureCount = Int.MAX_VALUE

    /** How many captures the mode takes (canCapture answers it); no limit unless the mode sets one. */
    fun setCaptureCount(count: Int) {
        captureCount = count
    }

    private var outputPath: String? = null

    /** Where the mode's captures are written (the camera's own output path). */
    fun setOutputPath(path: String?) {
        outputPath = path
    }

    /** The camera's preview goes on after the mode was paused. */
    fun resumeCamera() {
        getRenderFragment()?.resumeRenderer()
    }
}
