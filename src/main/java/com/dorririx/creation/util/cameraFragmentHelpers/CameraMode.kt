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

    /** The record icon's state in this mode (RecordIconAnimationHelper): 1 the photo icon, 0 the video icon. */
    val iconState: Int
        get() = if (this == MODE_PHOTO) 1 else 0

    companion object {
        /** Video: the mode the camera opens in; its item is always registered. */
        @JvmField
        val DEFAULT_CAMERA_MODE = MODE_VIDEO
    }
}
