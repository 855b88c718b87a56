package com.dorririx.common.utils

import java.io.File

object FileUtils {
    /**
     * The file of that name in the app's cache folder; it may not exist yet. The folder is the
     * app context's cache dir, so FragmentUtils.appContext must be set first.
     */
    @JvmStatic
    fun getFileInCache(name: String): File = File(FragmentUtils.appContext.cacheDir, name)
}
