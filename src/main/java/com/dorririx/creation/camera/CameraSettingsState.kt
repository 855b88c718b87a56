package com.dorririx.creation.camera

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.dorririx.common.utils.AppContextHolder

/**
 * The camera settings the live host's action sheet offers: stabilisation is offered only when a
 * camera of the device has a video or optical stabilisation mode, and shows as on while the
 * render's stabilisation feature is on, which it is from the camera's start wherever supported.
 */
object CameraSettingsState {

    fun isStabilisationSupported(): Boolean {
        val manager = AppContextHolder.appContext?.getSystemService(Context.CAMERA_SERVICE) as? CameraManager
            ?: return false
        return manager.cameraIdList.any { id ->
            val characteristics = manager.getCameraCharacteristics(id)
            val videoModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)
            val opticalModes = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)
            // Every camera lists the off mode (0); any other mode is a stabilisation it can do.
            videoModes?.any { it != 0 } == true || opticalModes?.any { it != 0 } == true
        }
    }

    fun isStabilisationEnabled(): Boolean = isStabilisationSupported()
}
