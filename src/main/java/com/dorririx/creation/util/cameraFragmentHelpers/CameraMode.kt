package com.dorririx.creation.util.cameraFragmentHelpers

/**
 * The camera screen's modes. The ordinal is what a saved state or a draft's "camera_mode" holds.
 */
enum class CameraMode {
    MODE_PHOTO,
    MODE_VIDEO,
    MODE_TIMER,
    MODE_DUET,
    MODE_LIVE,
    MODE_FILE_UPLOAD,
    MODE_ALBUM,
    MODE_DRAFT,
    MODE_SELFIE;

    companion object {
        /** Video: the mode the camera opens in; its item is always registered. */
        @JvmField
        val DEFAULT_CAMERA_MODE = MODE_VIDEO
    }
}
