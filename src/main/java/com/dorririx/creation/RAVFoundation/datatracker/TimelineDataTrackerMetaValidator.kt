/*
 * Finds timeline media items that still lack MEDIA metadata in a DataTracker and fills that
 * metadata in on a background coroutine. getMediaItemsToExtractMediaMeta selects the items.
 * setMediaMetaFor measures each one through MediaMetadataRetrieverUtils, stores the result under
 * the item's id and then notifies the listener. The type of each entry decides whether it is
 * measured from the entry itself or through the video retriever, and which source label it gets.
 */
package com.dorririx.creation.RAVFoundation.datatracker

import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.RAVFoundation.datatracker.meta.MetaKeys
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaMetaResult
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import callbacks.EventCallbacks

internal class TimelineDataTrackerMetaValidator {

    /**
     * With a SupervisorJob, one failed launch does not cancel the scope, so later setMediaMetaFor
     * calls can still start work.
     */
    private class SupervisedScope : CoroutineScope {
        override val coroutineContext: CoroutineContext = SupervisorJob()
    }

    private val coroutineScope: CoroutineScope by lazy { SupervisedScope() }

    private fun extractFromEntry(
        mediaEntry: MediaEntry,
        mediaMetadataRetrieverUtils: MediaMetadataRetrieverUtils,
        mediaSource: String,
        srcPath: String,
        sourceMediaItemAbsolutePath: String?
    ): MediaMetaResult {
        // A recycled bitmap can no longer be read, so this falls back to measuring the file at
        // srcPath.
        return mediaEntry.bitmap?.takeIf { !it.isRecycled }
            ?.let { bitmap ->
                mediaMetadataRetrieverUtils.fromBitmap(mediaSource, bitmap, sourceMediaItemAbsolutePath)
            }
            ?: mediaMetadataRetrieverUtils.fromPath(mediaSource, srcPath, sourceMediaItemAbsolutePath)
    }

    fun getMediaItemsToExtractMediaMeta(
        dataTracker: DataTracker,
        mediaItems: List<MediaItem>
    ): List<MediaItem> {
        // An empty input returns a new empty list at once. Items without an id are dropped, and
        // the rest are kept only if the tracker has nothing under MetaKeys.MEDIA for them.
        val safeMediaItems = mediaItems.takeIf { it.isNotEmpty() } ?: return mutableListOf()
        return safeMediaItems.asSequence().constrainOnce().filter { mediaItem ->
            val id = mediaItem.id ?: return@filter false
            dataTracker.get(id, MetaKeys.MEDIA) == null
        }.toList()
    }

    fun setMediaMetaFor(
        dataTracker: DataTracker,
        mediaItems: List<MediaItem>,
        listener: EventCallbacks
    ) {
        coroutineScope.launch(Dispatchers.Default) {
            val utils = MediaMetadataRetrieverUtils()
            // Items missing an entry, an entry path or an id are skipped without notice. Types
            // outside the listed ones yield null, so nothing is stored for them.
            mediaItems.forEach {
                val mediaEntry = it.mediaEntry ?: return@forEach
                val path = mediaEntry.path ?: return@forEach
                val trackId = it.id ?: return@forEach
                val sourcePath = it.path
                // types 0 and 1 are measured from the entry's bitmap or file, the others through the retriever
                val mediaMeta = when (mediaEntry.type) {
                    0 -> extractFromEntry(mediaEntry, utils, "local", path, sourcePath)
                    1 -> extractFromEntry(mediaEntry, utils, "captured", path, sourcePath)

                    // Types 3, 13 and 15 are labelled local, while 4, 14 and 16 are labelled
                    // captured.
                    14, 16 -> utils.fromRetriever("captured", path, sourcePath)

                    13, 15 -> utils.fromRetriever("local", path, sourcePath)

                    3 -> utils.fromRetriever("local", path, sourcePath)

                    4 -> utils.fromRetriever("captured", path, sourcePath)

                    else -> null
                }
                mediaMeta?.let { meta ->
                    dataTracker.put(trackId, MetaKeys.MEDIA, meta)
                }
            }
            // Runs after the loop as a child of the outer job on Dispatchers.IO. It passes the
            // whole input list, including items that were skipped or got no result.
            launch(Dispatchers.IO) {
                listener.notifyFirst(mediaItems)
            }
        }
    }
}
