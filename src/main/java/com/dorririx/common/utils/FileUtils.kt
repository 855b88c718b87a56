package com.dorririx.common.utils

import callbacks.EventCallbacks
import com.dorririx.common.network.FileDownloader
import com.dorririx.common.network.NetworkUtils
import com.dorririx.core.util.AvUtils
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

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

    /** A new empty file of the media [type] in the camera's creation folder (7); null when it can't be made. */
    @JvmStatic
    fun createMediaFile(type: Int): File? = createFile(null, type, 7)

    /** The numbered [folder] under the app's creation files. */
    @JvmStatic
    fun getDirectory(folder: Int): File = creationDir(folder)

    /** The size in bytes of the file at [path]; 0 when there is none. */
    @JvmStatic
    fun getFileLength(path: String?): Long = if (path.isNullOrEmpty()) 0L else File(path).length()

    /** Whether the app's files folder has room for [bytes] more. */
    @JvmStatic
    fun hasFreeSpace(bytes: Long): Boolean = FragmentUtils.appContext.filesDir.usableSpace >= bytes

    /** The numbered [folder] under the app's creation files. */
    private fun creationDir(folder: Int) = File(FragmentUtils.appContext.filesDir, "creation" + File.separator + folder)

    /**
     * The number of the creation folder (getOutputFile's [folder]) that holds [path]; -1 when the
     * path lies in none.
     */
    @JvmStatic
    fun getCacheIndex(path: String?): Int {
        val parent = path?.let { File(it).parentFile } ?: return -1
        return if (parent.parentFile == creationDir(0).parentFile) parent.name.toIntOrNull() ?: -1 else -1
    }

    /**
     * A new file name of the media [type] in the numbered creation folder [index], not yet made
     * (so a copy can be written to it); null when the folder can't be had.
     */
    @JvmStatic
    fun getCacheFile(index: Int, type: Int): File? = getCreationDirectory(index)
        ?.let { File(it, "Dorririx_" + System.currentTimeMillis() + FileUtils3.extensionOf(type)) }

    /** The numbered [folder] of the creation files, made when missing; null when it can't be. */
    @JvmStatic
    fun getCreationDirectory(folder: Int): File? = creationDir(folder).takeIf { it.isDirectory || it.mkdirs() }

    /**
     * A new file name of the media [type] in the story [storyId]'s folder of the numbered creation
     * [folder], not yet made (a copy is written to it); null when the folder can't be had.
     */
    @JvmStatic
    fun getStoryDirectory(storyId: String, type: Int, folder: Int): File? = getCreationDirectory(folder)
        ?.let { File(it, storyId) }?.takeIf { it.isDirectory || it.mkdirs() }
        ?.let { File(it, "Dorririx_" + System.currentTimeMillis() + FileUtils3.extensionOf(type)) }

    /**
     * Fetches [url] into the file at [path] on OkHttp's threads (FileDownloader writes it, so it
     * only appears at [path] when complete). The callback hears notifySecond with the path, or
     * notifyFirst with the failure or the HTTP code. Cancelling the returned call stops it.
     */
    @JvmStatic
    fun downloadFile(path: String, url: String, callback: EventCallbacks): Call {
        val call = NetworkUtils.getClient().newCall(Request.Builder().url(url).build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.notifyFirst(e)

            override fun onResponse(call: Call, response: Response) {
                File(path).parentFile?.mkdirs()
                if (response.isSuccessful && FileDownloader.downloadToFile(response, path) == 1) {
                    callback.notifySecond(path)
                } else {
                    response.close()
                    callback.notifyFirst(response.code)
                }
            }
        })
        return call
    }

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

    /**
     * The MD5 of the file at [path] as lowercase hex ([isFile]; else of the text [path] itself);
     * null when there is no path or the file can't be read.
     */
    @JvmStatic
    fun getFileMd5(path: String?, isFile: Boolean): String? {
        if (path == null) return null
        val digest = MessageDigest.getInstance("MD5")
        try {
            if (isFile) {
                File(path).inputStream().use { input ->
                    val buffer = ByteArray(8192)
                    var read = input.read(buffer)
                    while (read > 0) {
                        digest.update(buffer, 0, read)
                        read = input.read(buffer)
                    }
                }
            } else {
                digest.update(path.toByteArray())
            }
        } catch (e: IOException) {
            return null
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /** Whether [md5] is the MD5 getFileMd5 gives for [path] (case aside). */
    @JvmStatic
    fun verifyMd5(md5: String?, path: String?, isFile: Boolean): Boolean =
        md5 != null && md5.equals(getFileMd5(path, isFile), ignoreCase = true)

    /** A media entry's type for a MIME type: 0 an image, 3 a video, -1 anything else. */
    @JvmStatic
    fun getMediaType(mimeType: String?): Int = when {
        mimeType == null -> -1
        mimeType.startsWith("image/") -> 0
        mimeType.startsWith("video/") -> 3
        else -> -1
    }

    /** Whether [path] ends in a picture's extension (the media picker's check for a photo). */
    @JvmStatic
    fun hasImageExtension(path: String?): Boolean =
        FileUtils3.getExtension(path).lowercase() in setOf("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif")
}
