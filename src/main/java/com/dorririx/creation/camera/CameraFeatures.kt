package com.dorririx.creation.camera

import android.content.pm.PackageManager
import com.dorririx.common.utils.AppContextHolder

/**
 * What the device's cameras can do, as the creation screens ask it.
 */
object CameraFeatures {
    /** Whether the device runs its front and back cameras at once, which dual cam needs. */
    fun isDualCamSupported(): Boolean =
        AppContextHolder.context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_CONCURRENT)
}
