package com.dorririx.core.util

import android.media.MediaMetadataRetriever
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Reads the play length of media files from their metadata. */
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

    /** Runs [task] on the reader's background thread. */
    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
