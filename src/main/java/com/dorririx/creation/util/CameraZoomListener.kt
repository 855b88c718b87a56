package com.dorririx.creation.util

/** Hears the camera's zoom and exposure controls (exposure as a 0-100 progress). */
interface CameraZoomListener {
    fun onZoomChanged(zoom: Float)

    fun onExposureChanged(progress: Float)
}
