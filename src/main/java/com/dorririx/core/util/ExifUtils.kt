package com.dorririx.core.util

import androidx.exifinterface.media.ExifInterface

/**
 * What a photo's EXIF block says about how it is to be shown.
 */
object ExifUtils {

    /**
     * The clockwise rotation (0, 90, 180 or 270 degrees) that shows the photo upright; 0 when the
     * file has no readable orientation.
     */
    @JvmStatic
    fun getRotationDegrees(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        return try {
            ExifInterface(path).rotationDegrees
        } catch (e: Exception) {
            0
        }
    }
}
