package com.dorririx.creation.util

import android.webkit.URLUtil
import com.dorririx.common.utils.FileUtils
import java.io.File

/** Where a server track is kept on the device (the creation cache folder, named from its URL). */
object AudioPathResolver {
    private const val CACHE_FOLDER = 8

    /** The track's local path; with [mustExist], null until it is downloaded. */
    @JvmStatic
    fun getLocalPath(url: String?, mustExist: Boolean): String? {
        if (url.isNullOrEmpty()) return null
        val dir = FileUtils.getCreationDirectory(CACHE_FOLDER) ?: return null
        val file = File(dir, URLUtil.guessFileName(url, null, null))
        return if (!mustExist || file.exists()) file.absolutePath else null
    }
}
