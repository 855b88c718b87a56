package camerautils

import analytics.AnalyticsHelper

/** The camera screen's checks on the app's remote settings. */
object CameraUtils {

    /** Whether back closes the camera's effects panel (remote config "camera_back_enabled"). */
    @JvmStatic
    fun isBackEnabled(analyticsHelper: AnalyticsHelper): Boolean =
        analyticsHelper.getRemoteConfig().getBoolean("camera_back_enabled")
}
