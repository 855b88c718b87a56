package com.dorririx.creation.util.cameraFragmentHelpers

/** Shows or hides the camera screen's mode list and the views of the current mode. */
interface CameraModeCallback {
    fun showModeViews()

    fun hideCameraModes()
}
