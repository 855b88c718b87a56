package com.dorririx.common.utils

import com.dorririx.core.util.AvUtils
import java.io.File

object FileUtils {
    /**
     * The file of that name in the app's cache folder; it may not exist yet. The folder is the
     * app context's cache dir, so FragmentUtils.appContext must be set first.
     */
    @JvmStatic
    fun getFileInCache(name: String): File = File(FragmentUtils.appContext.cacheDir, name)

    /**
     * The file a creation step writes for [id] (a story's or a media item's): named by the id and
     * the media type (FileUtils3's type codes give the extension) in the numbered folder under the
     * app's creation files, made when missing. The file itself may not exist yet.
     */
    @JvmStatic
    fun getOutputFile(id: String, type: Int, folder: Int): File {
        val dir = creationDir(folder)
        dir.mkdirs()
        return File(dir, id + "_" + type + FileUtils3.extensionOf(type))
    }

    /**
     * A new empty file of the media [type] (FileUtils3's type codes give the extension), named by
     * the time, in [directory], or without one in the numbered [folder] of the creation files;
     * null when it can't be made.
     */
    @JvmStatic
    fun createFile(directory: String?, type: Int, folder: Int): File? {
        val dir = if (directory != null) File(directory) else creationDir(folder)
        dir.mkdirs()
        return FileUtils3.createMediaFile(type, dir)
    }

    /** The numbered [folder] under the app's creation files. */
    private fun creationDir(folder: Int) = File(FragmentUtils.appContext.filesDir, "creation" + File.separator + folder)

    /**
     * Hands the file to the media scanner when [addToGallery] is set, so the gallery lists it;
     * with [notifyChange] the content observers of the file's uri hear of it too.
     */
    @JvmStatic
    fun scanFile(path: String, addToGallery: Boolean, notifyChange: Boolean) {
        if (addToGallery) {
            AvUtils.scanMediaFile(path)
        }
        if (notifyChange) {
            FragmentUtils.appContext.contentResolver.notifyChange(android.net.Uri.fromFile(File(path)), null)
        }
    }

    /** The name of the folder holding [path] ("DCIM" for "/sdcard/DCIM/a.jpg"), null at the root. */
    @JvmStatic
    fun getParentDirectoryName(path: String): String? = File(path).parentFile?.name
}
