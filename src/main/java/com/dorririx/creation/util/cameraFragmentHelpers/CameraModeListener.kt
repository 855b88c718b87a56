package com.dorririx.creation.util.cameraFragmentHelpers

/** The camera screen's current mode, and a mode item picked from the mode list. */
interface CameraModeListener {
    fun getCameraMode(): CameraMode

    fun selectCameraMode(cameraMode: CameraModeItem)
}
