package com.melravo.playercore.ui

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

/**
 * Extracts a video frame as a [Bitmap] from one or more file paths.
 *
 * - Several paths are read as one concatenated source.
 * - Returns the frame at 0 microseconds, or else the frame at 1000000 microseconds.
 */
class ThumbnailExtractor() {
    fun extractFrame(ids: List<String>?, metadataRetriever: MediaMetadataRetriever): Bitmap? {
        // Null or empty input returns null without touching the retriever.
        if( ids.isNullOrEmpty() ) return null

        if (ids.size > 1)
            metadataRetriever.setDataSource( ConcatMediaDataSource( ids ) )
        else
            metadataRetriever.setDataSource( ids.getOrNull(0));

        // Falls back to 1 second when no frame is returned at time 0.
        return metadataRetriever.getFrameAtTime(0)
            ?: metadataRetriever.getFrameAtTime(1_000_000)
    }

    companion object
}
