package com.dorririx.core.util

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Reads the play length and size of media files from their metadata. */
object AudioDurationReader {

    private val executor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

    /** The duration in milliseconds of the media at [path], 0 when it can't be read. */
    @JvmStatic
    fun readDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        } finally {
            runCatching { retriever.release() }
        }
    }

    /** The duration in milliseconds of the media at [path], 0 when there is no path or it can't be read. */
    @JvmStatic
    fun getDuration(path: String?): Long = if (path.isNullOrEmpty()) 0L else readDuration(path)

    /**
     * Writes the width and height of the image at [path] into [hw] (width first) without decoding
     * its pixels. Returns 0 when they were read, -1 otherwise.
     */
    @JvmStatic
    fun readBounds(path: String?, hw: IntArray): Int {
        if (path.isNullOrEmpty()) return -1
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) return -1
        hw[0] = options.outWidth
        hw[1] = options.outHeight
        return 0
    }

    /**
     * Writes the width and height of the image or video at [path] into [size] (width first; a video
     * rotated by 90 or 270 degrees gives its displayed size). Returns 0 when they were read, -1 otherwise.
     */
    @JvmStatic
    fun getDimensions(path: String?, size: IntArray): Int {
        if (path.isNullOrEmpty()) return -1
        if (readBounds(path, size) == 0) return 0
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull() ?: 0
            if (width <= 0 || height <= 0) {
                -1
            } else {
                val turned = rotation % 180 != 0
                size[0] = if (turned) height else width
                size[1] = if (turned) width else height
                0
            }
        } catch (e: Exception) {
            -1
        } finally {
            runCatching { retriever.release() }
        }
    }

    /** Runs [task] on the reader's background thread. */
    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
