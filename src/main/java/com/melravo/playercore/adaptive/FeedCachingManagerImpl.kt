/*
 * Pre-caches video streams in the background through a Media3 DownloadManager that writes into the
 * shared SimpleCache, and answers cache queries for the player. Batches arrive through cacheAll
 * and single requests through observeCacheProgress. Both first stop current downloads the new work
 * does not keep, then start HLS/DASH requests through cachingHandler and MP4 requests directly.
 * Download state changes, segment lists and evictions are mirrored into downloadDataHolder, which
 * isCached, getCachedSegments, findCachedPath and the status-polling flow read. The manager is
 * built lazily on the first call that touches it, and that build also clears downloadDataHolder
 * and may register the eviction listener.
 */
package com.melravo.playercore.adaptive

import android.content.Context
import android.net.Uri
import androidx.media3.common.PriorityTaskManager
import androidx.media3.database.DatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheEvictor
import androidx.media3.datasource.cache.CacheSpan
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DefaultDownloadIndex
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadIndex
import androidx.media3.exoplayer.offline.DownloadManager
import app.player.download.StreamCache
import app.player2.VideoCache
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger
import app.player2.formatMegabytes
import app.player2.isHlsOrDash
import app.player2.isMp4
import app.player2.isStreamingOrMp4
import cache.CacheTracker
import com.melravo.playercore.api.caching.CacheRequest
import com.melravo.playercore.api.caching.StopReason
import com.melravo.playercore.cronet.CronetDataSourceFactory
import com.melravo.playercore.utils.CacheListener
import com.melravo.playercore.utils.DownloadStatusData
import com.melravo.playercore.utils.StreamKeyData
import com.melravo.playercore.utils.StreamRequest
import com.melravo.playercore.utils.getDownloadOrNull
import download.CacheDownloader
import download.CachingDownloaderFactory
import download.SegmentsCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import playercache.PlayerCache
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ExecutorService
import kotlin.coroutines.coroutineContext

class FeedCachingManagerImpl(
    private val context: Context,
    private val databaseProvider: DatabaseProvider,
    private val cache: SimpleCache,
    private val videoPlayerConfigProvider: VideoPlayerConfigProvider,
    private val customDataSourceProvider: CronetDataSourceFactory,
    private val networkTransferListener: CacheTracker,
    private val executorService: ExecutorService,
    private val cachingHandler: CacheDownloader,
    private val priorityTaskManager: PriorityTaskManager,
    private val playerDebugLogger: VideoPlayerLogger?,
    private val downloadDataHolder: StreamCache,
    private val cacheEvictor: CacheEvictor,
) : PlayerCache {

    /**
     * Holds only the latest cacheAll batch, because cacheAll clears it first; the download
     * listener drops a request once its download completes.
     */
    private val cachingQueue: ConcurrentLinkedDeque<CacheRequest> by lazy {
        ConcurrentLinkedDeque()
    }

    /**
     * Reading this from any method builds the manager through createDownloadManager, so the first
     * caller also triggers the clearing of downloadDataHolder.
     */
    private val downloadManager: DownloadManager by lazy {
        createDownloadManager()
    }

    /**
     * Deduplicates the segment list while keeping first-seen order, so [a, b, a] is stored as [a,
     * b]. The list is saved under the key on the calling thread, and the segment index is then
     * fetched on the executor.
     */
    private val segmentsSelector: SegmentsCallback by lazy {
        object : SegmentsCallback {
            override fun onSegments(key: String, segmentsList: List<Uri>) {
                val segmentUris = segmentsList.toSet().toList()
                downloadDataHolder.setSegments(key, segmentUris)
                executorService.execute { segmentUris.store(key) }
            }

            private fun List<Uri>.store(
                key: String
            ) {
                downloadDataHolder.getSegmentIndex(key, this)
            }
        }

    }

    /**
     * Reacts only to evicted spans whose key is a streaming or MP4 URL. It uses that key as the
     * download id to stop the download and drop the held entry, then cancels the download on the
     * executor.
     */
    private val evictionListenerImpl: CacheListener by lazy {
        object : CacheListener {
            override fun onSpanRemoved(
                cache: Cache,
                span: CacheSpan,
            ) {
                val key = span.key
                if (!key.isStreamingOrMp4()) return
                downloadManager.setStopReason(key, StopReason.CANCELLED.ordinal)
                downloadDataHolder.removeEntry(key)
                executorService.execute { key.deleteDownload() }
            }

            private fun String.deleteDownload() {
                downloadDataHolder.cancelDownload(downloadManager, this)
            }
        }
    }

    /**
     * Reads come from the cache first and go upstream on a miss. Upstream reads are gated by
     * priorityTaskManager.
     */
    private fun createCacheFactory(): CacheDataSource.Factory {
        val cdsFactory =
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(createDataSourceFactory())
                .setUpstreamPriorityTaskManager(priorityTaskManager)
        return cdsFactory
    }

    /**
     * Every time the factory is asked for a source, it builds a new Cronet-backed one that reports
     * transfers to networkTransferListener.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        val factory =
            DataSource.Factory {
                createDataSource()
            }
        return factory
    }

    private fun createDataSource(): DataSource {
        val dataSource =
            customDataSourceProvider.createDataSource(
                networkTransferListener
            )
        return dataSource
    }

    private fun createDownloadManager(): DownloadManager {
        val indexDatabase: DefaultDownloadIndex = DefaultDownloadIndex(databaseProvider)
        val cacheDataSourceFactory = createCacheFactory()

        val downloaderFactory =
            CachingDownloaderFactory(
                cacheDataSourceFactory, executorService, videoPlayerConfigProvider,
                segmentsSelector
            )

        val downloadManager = DownloadManager(context, indexDatabase, downloaderFactory)
        val manager = downloadManager
        manager.addListener(
            object : DownloadManager.Listener {
                // Resumes the manager each time it reports idle, so downloads added later are not
                // left paused.
                override fun onIdle(downloadManager: DownloadManager) {
                    manager.resumeDownloads()
                }

                override fun onDownloadChanged(
                    downloadManager: DownloadManager,
                    download: Download,
                    finalException: Exception?,
                ) {
                    // Every state change is recorded by request id. On completion, only the first
                    // queued request with that URL is removed.
                    downloadDataHolder.setState(download.request.id, download.state)
                    if (download.state == Download.STATE_COMPLETED) {
                        val entryPending = cachingQueue.find { it.url == download.request.id }
                        if (entryPending != null) {
                            cachingQueue.remove(entryPending)
                        }
                    }
                }
            }
        )
        // Only one download runs at a time, and the others wait queued.
        manager.maxParallelDownloads = 1

        // The eviction listener is attached only when the evictor is a VideoCache, so other
        // evictors never trigger eviction cleanup.
        if (cacheEvictor is VideoCache) {
            cacheEvictor.addCacheEvictionListener(evictionListenerImpl)
        }

        // This runs when the lazy manager is first built. It clears the held download data on the
        // calling thread, before any request can record new data.
        clearDownloadData()
        return downloadManager
    }

    /**
     * Resumes the manager before adding work. HLS/DASH is checked before MP4. URLs matching
     * neither are ignored without any download.
     */
    private fun startDownload(cacheRequest: CacheRequest) {
        downloadManager.resumeDownloads()
        playerDebugLogger?.logAddRequests(cacheRequest.url)
        when {
            cacheRequest.url.isHlsOrDash() -> {
                cachingHandler.prepareDownload(
                    context,
                    cacheRequest,
                    createDataSourceFactory(),
                    downloadManager
                )
            }

            cacheRequest.url.isMp4() -> {
                // An MP4 is one file, so its own URI is recorded as its single segment before the
                // download is added.
                val segmentUri = Uri.parse(cacheRequest.url)
                val data =
                    cachingHandler.buildDownloadRequest(
                        cacheRequest,
                        StreamKeyData(streamRequest = StreamRequest(maxSize = cacheRequest.maxSize)),
                    )
                segmentsSelector.onSegments(cacheRequest.url, listOf(segmentUri))
                downloadManager.addDownload(data)
            }
        }
    }

    private suspend fun drainCachingQueue(deque: ConcurrentLinkedDeque<CacheRequest>) {
        // Works on a snapshot, so changes made to the deque by the download listener during the
        // drain do not affect this pass.
        val requests = deque.toList()
        cancelObsoleteDownloads(requests)
        addToCacheManager(requests)
    }

    /**
     * Skips a request whose held state is COMPLETED without any IO. Otherwise it loads the
     * download from the index on IO and stores it, then skips it if that copy is COMPLETED, and
     * starts the download in all remaining cases.
     */
    private suspend fun addToCacheManager(newAdditions: List<CacheRequest>) {
        newAdditions.forEach { request ->
            request?.let {
                val status = downloadDataHolder.getDownloadStatus(request.url)?.state
                if (status == Download.STATE_COMPLETED) return@forEach
                val download =
                    withContext(Dispatchers.IO) {
                        downloadDataHolder.loadDownloadStatus(downloadManager, request.url)
                    }
                download?.let {
                    downloadDataHolder.setDownloadStatus(request.url, it)
                    if (it.state == Download.STATE_COMPLETED) return@forEach
                }
                startDownload(request)
            }
        }
    }

    /**
     * Example: with new requests A (cancellation allowed) and B (not allowed) and current
     * downloads A, B and C, A and C are stopped and B keeps running. With an empty list, every
     * current download is stopped.
     */
    private fun cancelObsoleteDownloads(newAdditions: List<CacheRequest>) {
        // 除了新请求中同 URL 且不允许取消的下载，其余全部取消
        val obsoleteEntries =
            downloadManager.currentDownloads.filter { download ->
                !(
                    newAdditions.any {
                        it.url == download.request.id && !it.isCancellationAllowed
                    }
                )
            }
        playerDebugLogger?.logCacheToCancel(obsoleteEntries)
        obsoleteEntries.forEach {
            // This only sets a CANCELLED stop reason, so stopped downloads remain in the manager's
            // index.
            removeFromCache(it.request.id)
        }
    }

    private fun clearDownloadData() {
        downloadDataHolder.clearAll()
    }

    private suspend fun downloadStatus(url: String): Flow<Int?> =
        flow {
            var stateValue: Int? = null
            // Polls every 500 ms. Null states are never emitted. The loop ends after emitting
            // COMPLETED, FAILED or STOPPED, or when the collector cancels. If no status is ever
            // recorded, it keeps polling.
            while (coroutineContext.isActive && stateValue != Download.STATE_COMPLETED &&
                stateValue != Download.STATE_FAILED && stateValue != Download.STATE_STOPPED
            ) {
                // Waits before reading, so a state left from an earlier cancel is replaced first.
                delay(500)
                stateValue =
                    withContext(Dispatchers.Main) {
                        // The holder is read on the main dispatcher, while the loop itself runs in
                        // the collector's context.
                        downloadDataHolder.getDownloadStatus(url)?.state
                    }
                stateValue?.let {
                    emit(stateValue)
                }
            }
        }

    /**
     * Stops every current download, including an earlier run of this same URL, then starts this
     * request and returns the polling flow for its URL.
     */
    override suspend fun observeCacheProgress(cacheRequest: CacheRequest): Flow<Int?> {
        cancelObsoleteDownloads(emptyList())
        startDownload(cacheRequest)
        return downloadStatus(cacheRequest.url)
    }

    /**
     * Consults only downloadDataHolder, never the download index, so a download finished before
     * the holder was cleared reads as not cached until it is reloaded.
     */
    override fun isCached(playUrl: String?): Boolean =
        when {
            playUrl == null -> false
            playUrl.isHlsOrDash() || playUrl.isMp4() -> downloadDataHolder.getDownloadStatus(playUrl)?.state == Download.STATE_COMPLETED
            else -> false
        }

    /**
     * Replaces rather than appends, so requests from earlier batches that are not repeated here
     * get stopped by the drain.
     */
    override suspend fun cacheAll(cacheRequests: List<CacheRequest>) {
        cachingQueue.clear()
        cachingQueue.addAll(cacheRequests)
        drainCachingQueue(cachingQueue)
    }

    override fun removeFromCache(url: String) {
        playerDebugLogger?.logCancelCacheRequest(url)
        downloadManager.setStopReason(url, StopReason.CANCELLED.ordinal)
    }

    /**
     * Removes every download the manager tracks, together with its cached content.
     */
    override fun clearCache() {
        downloadManager.removeAllDownloads()
    }

    /**
     * Reads the download index on IO and returns text of the form "<formatted size>, <state>". A
     * missing download gives -1 bytes and "Unknown".
     */
    suspend fun getCachedStatusSuspend(url: String): String {
        val state =
            withContext(Dispatchers.IO) {
                val indexer: DownloadIndex = downloadManager.downloadIndex

                val mStatus: Download? = indexer.getDownloadOrNull(url)
                val status =
                    mStatus?.state?.let {
                        when (it) {
                            Download.STATE_COMPLETED -> "Completed"
                            Download.STATE_DOWNLOADING -> "Downloading"
                            Download.STATE_FAILED -> "Failed"
                            Download.STATE_QUEUED -> "Queued"
                            Download.STATE_REMOVING -> "Removing"
                            Download.STATE_RESTARTING -> "Restarting"
                            Download.STATE_STOPPED -> "Stopped"
                            else -> "Unknown"
                        }
                    } ?: "Unknown"
                val bytes = mStatus?.bytesDownloaded ?: -1L
                "${bytes.formatMegabytes()}, $status"
            }
        return "" + state
    }

    override fun cancelDownloads() {
        // A null id applies the CANCELLED stop reason to every download at once.
        downloadManager.setStopReason(null, StopReason.CANCELLED.ordinal)
    }

    /**
     * Returns null unless the held state is COMPLETED and segments were recorded. Each distinct
     * segment URL is then used as a cache key to collect its spans.
     */
    override fun getCachedSegments(url: String): List<String>? {
        val response: DownloadStatusData? = downloadDataHolder.getDownloadStatus(url)
        if (response == null) return null

        val state = response.state
        if (state != Download.STATE_COMPLETED) return null

        val uris: List<Uri>? = response.downloadSegments
        val downloadedUrls: List<String>? = uris?.map { it.toString() }
        if (downloadedUrls.isNullOrEmpty()) return null

        // 2. 从底层 Cache 中获取这些具体分片的已缓存块（Spans）
        val spans = ArrayList<CacheSpan>()
        downloadedUrls.distinct().forEach { segmentUrl ->
            val segmentSpans = cache.getCachedSpans(segmentUrl)
            spans.addAll(segmentSpans)
        }

        // 3. 将通过校验的 Span 转换回本地文件路径数组
        val localPaths = spans
            .filter { span -> span.isCached && (span.file?.length() ?: 0L) > 0 }
            .mapNotNull { span -> span.file?.path }

        // 4. 全部收集完毕，返回缓存的真实路径，一片都没有就返回 null
        return localPaths.ifEmpty {
            null
        }
    }

    /**
     * True only when no current download is downloading or queued. An empty download list also
     * gives true.
     */
    override fun isEnabled(): Boolean {
        val downloads: MutableList<Download> = downloadManager.currentDownloads
        val allowed =
            downloads.none { download ->
                download.state == Download.STATE_DOWNLOADING ||
                    download.state == Download.STATE_QUEUED
            }
        return allowed
    }

    override fun prefetch(url: String) {
        // Clears the stop reason so a stopped download can run again. It adds no new download.
        downloadManager.setStopReason(url, Download.STOP_REASON_NONE)
    }

    /**
     * Returns the recorded stream request's size rather than a file path, so width 1280 and height
     * 720 give "1280x720". It returns null when no status or stream request is held.
     */
    override fun findCachedPath(url: String?): String? {
        val status: DownloadStatusData? = downloadDataHolder.getDownloadStatus(url)
        return status?.streamRequest?.let { "${it.width}x${it.height}" }
    }
}
