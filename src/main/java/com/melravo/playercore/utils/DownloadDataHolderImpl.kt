/*
 * Keeps per-URL download state in an in-memory map and stores segment lists through
 * SegmentDownloadStore, as a StreamCache. The setters write only the map, and getDownloadStatus
 * reads only the map. loadDownloadStatus builds a fresh record from the DownloadManager index and
 * the stored segments without touching the map. cancelDownload and clearAll act only on stored
 * data, so map entries stay until removeEntry drops them.
 */
package com.melravo.playercore.utils

import android.net.Uri
import androidx.collection.ArrayMap
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.WritableDownloadIndex
import app.player.download.StreamCache
import app.player2.VideoPlayerLogger
import java.util.concurrent.TimeUnit

class DownloadDataHolderImpl(private val logger: VideoPlayerLogger?, private val segmentDownloadStore: SegmentDownloadStore) : StreamCache {
    // key: url, value: download state, stream request and segments
    private val downloadCache by lazy {
        ArrayMap<String, DownloadStatusData>()
    }

    /**
     * Read-modify-write: a missing entry is created empty, changed by the block, then stored, so
     * setState, setStreamRequest and setSegments each change one field and keep the others.
     */
    private fun updateEntry(url: String?, block: (DownloadStatusData) -> Unit) {
        url ?: return
        val existing = downloadCache[url] ?: DownloadStatusData()
        block(existing)
        downloadCache.put(url, existing)
    }

    override fun removeEntry(key: String) {
        downloadCache.remove(key)
    }

    /**
     * Replaces the whole entry, unlike the field setters, which merge; a null url or null data
     * leaves the map unchanged.
     */
    override fun setDownloadStatus(url: String?, downloadStatusData: DownloadStatusData?) {
        if (url == null || downloadStatusData == null) return
        downloadCache.put(url, downloadStatusData)
    }

    override fun setStreamRequest(url: String?, streamRequest: StreamRequest?) {
        url ?: return
        streamRequest ?: return
        updateEntry(url) { it.streamRequest = streamRequest }
    }

    override fun setState(url: String?, state: Int) {
        url ?: return
        updateEntry(url) { it.state = state }
    }

    private fun loadSegments(url: String?) = url?.let { segmentDownloadStore.getSegments(it) }

    /**
     * Returns null when the URL is null, is absent from the index, or the index read throws
     * IOException; segments can still be null if none were stored.
     */
    override suspend fun loadDownloadStatus(downloader: DownloadManager, url: String?): DownloadStatusData? {
        url ?: return null
        val download: Download = downloader.downloadIndex.getDownloadOrNull(url) ?: return null
        val segments = loadSegments(url)
        return DownloadStatusData(download.state, download.fromDownloadRequest(), segments)
    }

    override fun cancelDownload(downloader: DownloadManager, key: String) {
        val download: Download? = downloader.downloadIndex.getDownloadOrNull(key)
        if (download == null) return

        val downloadIndex = downloader.downloadIndex
        if (downloadIndex is WritableDownloadIndex) downloadIndex.removeDownload(key)

        // remove segments
        segmentDownloadStore.deleteSegments(key)
    }

    override fun getSegmentIndex(url: String?, segments: List<Uri>): Int? {
        url ?: return null
        val now = System.currentTimeMillis()
        return segmentDownloadStore.putSegments(url, segments, now)
    }

    override fun setSegments(url: String?, segments: List<Uri>) {
        url ?: return
        updateEntry(url) { it.downloadSegments = segments }
    }

    /**
     * Three days is 259,200,000 ms, so a row last updated more than that before now is deleted
     * from both tables.
     */
    override fun clearAll() {
        val deltaDays = 3
        val totalDeltaMs = TimeUnit.DAYS.toMillis(deltaDays.toLong())
        segmentDownloadStore.deleteSegmentsOlderThan(totalDeltaMs)
        segmentDownloadStore.deleteDownloadsOlderThan(totalDeltaMs)
    }

    override fun getDownloadStatus(url: String?): DownloadStatusData? {
        val status = downloadCache[url]
        logger?.logDownloadDataFromMemory(url, status)
        return status
    }
}
