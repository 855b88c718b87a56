package com.dorririx.common.utils

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * Media files: their type from the extension (the codes below), the app's storage folders, new
 * and cached files, gallery saves, and query strings of links.
 *
 * Media type codes: 0 unknown, 1 JPEG, 2 PNG, 3 GIF, 4 WebP, 20 MP4, 21 another video,
 * 14 audio that ffmpeg writes, 30 audio. Storage folders: 0 the external storage root, 1 the app
 * cache, 2 pictures, 3 movies.
 */
object FileUtils3 {

    private const val TYPE_UNKNOWN = 0
    private const val TYPE_JPEG = 1
    private const val TYPE_PNG = 2
    private const val TYPE_GIF = 3
    private const val TYPE_WEBP = 4
    private const val TYPE_MP4 = 20
    private const val TYPE_VIDEO = 21
    private const val TYPE_AUDIO_OUTPUT = 14
    private const val TYPE_AUDIO = 30

    private const val DIR_ROOT = 0
    private const val DIR_CACHE = 1
    private const val DIR_PICTURES = 2
    private const val DIR_MOVIES = 3

    private const val FILE_SCHEME = "file://"
    private const val DRAFTS = "drafts"

    // ---- types ----

    /** The type of a path, URL or bare extension, from its extension. */
    @JvmStatic
    fun getMediaType(path: String?): Int {
        val ext = (if (path != null && !path.contains('.') && !path.contains('/')) path else getExtension(path))
            .lowercase(Locale.ROOT)
        return when (ext) {
            "jpg", "jpeg" -> TYPE_JPEG
            "png" -> TYPE_PNG
            "gif" -> TYPE_GIF
            "webp" -> TYPE_WEBP
            "mp4" -> TYPE_MP4
            "3gp", "mkv", "webm", "mov", "m4v" -> TYPE_VIDEO
            "mp3", "aac", "m4a", "wav", "ogg", "amr" -> TYPE_AUDIO
            else -> TYPE_UNKNOWN
        }
    }

    /** As getMediaType(path), else from the MIME type the content resolver gives for the uri. */
    @JvmStatic
    fun getMediaType(path: String?, uri: Uri?): Int {
        val type = getMediaType(path)
        if (type != TYPE_UNKNOWN || uri == null) return type
        val mime = FragmentUtils.appContext.contentResolver.getType(uri) ?: return TYPE_UNKNOWN
        return getMediaType(MimeTypeMap.getSingleton().getExtensionFromMimeType(mime))
    }

    @JvmStatic
    fun getFileType(path: String?): Int = getMediaType(path)

    @JvmStatic
    fun getFormatCode(path: String?): Int = getMediaType(path)

    @JvmStatic
    fun isImage(type: Int): Boolean = type == TYPE_JPEG || type == TYPE_PNG || type == TYPE_WEBP

    @JvmStatic
    fun isGif(type: Int): Boolean = type == TYPE_GIF

    @JvmStatic
    fun isVideo(type: Int): Boolean = type == TYPE_MP4 || type == TYPE_VIDEO

    @JvmStatic
    fun isAudio(type: Int): Boolean = type == TYPE_AUDIO

    @JvmStatic
    fun isImageFile(path: String?): Boolean = isImage(getMediaType(path))

    @JvmStatic
    fun isGifFile(path: String?): Boolean = isGif(getMediaType(path))

    @JvmStatic
    fun isVideoFile(path: String?): Boolean = isVideo(getMediaType(path))

    @JvmStatic
    fun isAudioFile(path: String?): Boolean = isAudio(getMediaType(path))

    /** Only MP4 video is played and posted. */
    @JvmStatic
    fun isSupportedVideo(path: String?): Boolean = getMediaType(path) == TYPE_MP4

    /** WebP and unknown formats are not taken as images. */
    @JvmStatic
    fun isUnsupportedImage(path: String?): Boolean {
        val type = getMediaType(path)
        return type != TYPE_JPEG && type != TYPE_PNG
    }

    // ---- validity ----

    private fun isNonEmptyFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(toFilePath(path))
        return file.isFile && file.length() > 0
    }

    /** An existing, non-empty image file whose bounds decode. */
    @JvmStatic
    fun isValidImage(path: String?): Boolean {
        if (!isNonEmptyFile(path)) return false
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(toFilePath(path!!), options)
        return options.outWidth > 0 && options.outHeight > 0
    }

    @JvmStatic
    fun isValidImageFile(path: String?): Boolean = isImageFile(path) && isValidImage(path)

    @JvmStatic
    fun isValidGifFile(path: String?): Boolean = isGifFile(path) && isValidImage(path)

    @JvmStatic
    fun isValidVideoFile(path: String?): Boolean = isVideoFile(path) && isNonEmptyFile(path)

    @JvmStatic
    fun fileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(toFilePath(path)).exists()

    // ---- names and paths ----

    /** The extension after the last dot of the last path segment, without a query; "" if none. */
    @JvmStatic
    fun getExtension(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val name = getFileName(path.substringBefore('?').substringBefore('#'))
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot + 1)
    }

    @JvmStatic
    fun getFileName(path: String?): String = path?.substringAfterLast(File.separatorChar) ?: ""

    /** A file: URL as a plain path; other strings stay as they are. */
    @JvmStatic
    fun toFilePath(url: String): String = if (url.startsWith(FILE_SCHEME)) url.substring(FILE_SCHEME.length) else url

    /**
     * The key a path is cached under: the plain path, made absolute when asked. Null or empty
     * gives null.
     */
    @JvmStatic
    fun normalizePath(path: String?, absolute: Boolean): String? {
        if (path.isNullOrEmpty()) return null
        val plain = toFilePath(path)
        return if (absolute) File(plain).absolutePath else plain
    }

    /** The file path behind a file or content uri, or null. */
    @JvmStatic
    fun getFilePath(uri: Uri?): String? {
        uri ?: return null
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        return try {
            FragmentUtils.appContext.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        } catch (e: Exception) {
            null
        }
    }

    /** The path behind the uri when it holds media of the given kind (an image or a video type). */
    @JvmStatic
    fun getMediaPath(uri: Uri?, type: Int): String? {
        val path = getFilePath(uri) ?: return null
        val actual = getMediaType(path, uri)
        val matches = if (isVideo(type)) isVideo(actual) else isImage(actual) || isGif(actual)
        return if (matches) path else null
    }

    // ---- folders ----

    @JvmStatic
    fun useScopedStorage(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isStorageReady(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** The folder (created when missing), or null when it can't be had. */
    @JvmStatic
    fun getStorageDir(dir: Int): File? {
        val context = FragmentUtils.appContext
        val folder = when (dir) {
            DIR_ROOT -> if (useScopedStorage()) context.getExternalFilesDir(null) else Environment.getExternalStorageDirectory()
            DIR_CACHE -> context.cacheDir
            DIR_PICTURES -> context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            DIR_MOVIES -> context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)
            else -> null
        } ?: return null
        return if (folder.exists() || folder.mkdirs()) folder else null
    }

    @JvmStatic
    fun getMediaDirectory(dir: Int): File? = getStorageDir(dir)

    /** Drafts as the app kept them on the external storage. */
    @JvmStatic
    fun getOldDraftPath(): String = File(Environment.getExternalStorageDirectory(), DRAFTS).absolutePath

    /** Drafts in the app's own files. */
    @JvmStatic
    fun getNewDraftPath(): String = File(FragmentUtils.appContext.filesDir, DRAFTS).absolutePath

    internal fun extensionOf(type: Int): String = when (type) {
        TYPE_PNG -> ".png"
        TYPE_GIF -> ".gif"
        TYPE_WEBP -> ".webp"
        TYPE_MP4, TYPE_VIDEO -> ".mp4"
        TYPE_AUDIO, TYPE_AUDIO_OUTPUT -> ".m4a"
        else -> ".jpg"
    }

    /** A new empty file of the type in the folder, named by the time; null when it can't be made. */
    @JvmStatic
    fun createMediaFile(type: Int, dir: Int): File? = getStorageDir(dir)?.let { createMediaFile(type, it) }

    /** A new empty file of the type in [folder], named by the time; null when it can't be made. */
    @JvmStatic
    fun createMediaFile(type: Int, folder: File): File? {
        return try {
            File.createTempFile("Dorririx_" + System.currentTimeMillis() + "_", extensionOf(type), folder)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun createFile(type: Int, dir: Int): File? = createMediaFile(type, dir)

    @JvmStatic
    fun createImageFile(type: Int, dir: Int): File? = createMediaFile(type, dir)

    /** The file of that name and type in the folder (it may not exist), or null without a folder. */
    @JvmStatic
    fun findCachedFile(name: String, type: Int, dir: Int): File? {
        val folder = getStorageDir(dir) ?: return null
        return File(folder, name + extensionOf(type))
    }

    // ---- rotation ----

    /** Degrees the media is rotated by (Exif for images, metadata for videos); 0 when unknown. */
    @JvmStatic
    fun getMediaRotation(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        val plain = toFilePath(path)
        return try {
            if (isVideoFile(plain)) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(plain)
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0
                } finally {
                    retriever.release()
                }
            } else {
                when (ExifInterface(plain).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            }
        } catch (e: Exception) {
            0
        }
    }

    // ---- saving ----

    /** Writes the bitmap as JPEG (PNG for a .png path); false on failure. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap?, path: String?): Boolean {
        if (bitmap == null || path.isNullOrEmpty()) return false
        return try {
            val file = File(toFilePath(path))
            file.parentFile?.mkdirs()
            val format = if (getMediaType(path) == TYPE_PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Adds the bitmap (decoded from sourcePath) to the device gallery as fileName; false when
     * there is no bitmap or the write fails.
     */
    @JvmStatic
    fun saveImageToGallery(sourcePath: String?, bitmap: Bitmap?, fileName: String): Boolean {
        bitmap ?: return false
        val resolver = FragmentUtils.appContext.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        }
        return try {
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) } ?: false
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun saveToGallery(sourcePath: String?, bitmap: Bitmap?, fileName: String): Boolean =
        saveImageToGallery(sourcePath, bitmap, fileName)

    @JvmStatic
    fun saveToFile(sourcePath: String?, bitmap: Bitmap?, fileName: String): Boolean =
        saveImageToGallery(sourcePath, bitmap, fileName)

    // ---- links ----

    /** Appends "key=value" to the URL's query (after "?" or "&"); an empty param leaves it. */
    @JvmStatic
    fun appendQueryParameter(url: String?, param: String?): String? {
        if (url == null || param.isNullOrEmpty()) return url
        return url + (if (url.contains('?')) "&" else "?") + param
    }

    @JvmStatic
    fun appendQueryParam(url: String?, param: String?): String? = appendQueryParameter(url, param)

    @JvmStatic
    fun appendQuery(url: String?, param: String?): String? = appendQueryParameter(url, param)
}
