package com.dorririx.creation.util

/**
 * Where a server track is kept on the device: the copy the music sheet downloads
 * (PlayerUtils.getCacheFile), so the camera finds a track picked there.
 */
object AudioPathResolver {

    /** The track's local path; with [mustExist], null until it is downloaded. */
    @JvmStatic
    fun getLocalPath(url: String?, mustExist: Boolean): String? {
        if (url.isNullOrEmpty()) return null
        return if (mustExist) PlayerUtils.getCachedPath(url, true) else PlayerUtils.getCacheFile(url, true).path
    }
}
