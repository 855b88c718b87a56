package com.melravo.playercore.utils

import android.content.Context
import java.io.File

object StorageUtils {
    /**
     * The folder [name] in the app's cache directory, made if missing; null when it can't be made.
     */
    fun getDir(context: Context, name: String): File? {
        val dir = File(context.cacheDir, name)
        return if (dir.isDirectory || dir.mkdirs()) dir else null
    }
}
