package com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas

import app.player.PlaybackControl
import app.player.ValueProvider

class HostCameraRenderer(
    private val cameraController: ValueProvider<Any>,
    private val hostCameraInfoProvider: HostCanvasInfo
) {
    /**
     * Reads the camera provider on every call, so callers see its current value.
     */
    fun getValue(): Any {
        return cameraController.value
    }

    /**
     * The host's camera controller is the one the co-host canvases play and stop (the live host
     * hands the same controller type to both), so rendering follows its playback.
     */
    fun startRendering() {
        (cameraController as? PlaybackControl)?.play()
    }

    fun stopRendering() {
        (cameraController as? PlaybackControl)?.stop()
    }
}
