package com.dorririx.core.util

import android.media.MediaMetadataRetriever

/** Reads the play length of media files from their metadata. */
object AudioDurationReader {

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
}
