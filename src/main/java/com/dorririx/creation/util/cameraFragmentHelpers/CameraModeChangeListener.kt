package com.dorririx.creation.util.cameraFragmentHelpers

/** Hears the mode list's selection, by its position in the list. */
interface CameraModeChangeListener {
    fun onModeSelected(position: Int)
}
