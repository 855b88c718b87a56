package com.dorririx.lib_vibe_creation_imp.canvas.hostCanvas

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

    fun startRendering() {

    }

    fun stopRendering() {

    }
}
