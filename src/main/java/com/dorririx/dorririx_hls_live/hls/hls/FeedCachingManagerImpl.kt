/*
 * Keeps a queue of CacheRequest items and routes each URL either to hlsCachingHandler, for HLS
 * URLs when HLS caching is on, or to the lazily built n_2 as a DownloadRequest, for other
 * cacheable URLs. setCacheRequests replaces the queue, cancels n_2 entries whose id matches no
 * queued URL, submits the queue, then starts a coroutine that polls every 100 ms and cancels
 * entries whose a() reaches the request's maxSize. The n_2 listener runs the same size check in
 * its a callback. Cached-file lookups read cache.r by URL or by HLS segment keys.
 */
package com.dorririx.dorririx_hls_live.hls.hls

import android.content.Context
import android.net.Uri
import caching.FeedCachingManager
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.h_2
import com.dorririx.dorririx_hls_live.hls.hls.caching.HlsCachingHandler
import com.dorririx.dorririx_hls_live.hls.hls.caching.HlsDataSourceFactory
import com.dorririx.dorririx_hls_live_api.caching.CacheRequest
import com.dorririx.dorririx_hls_live_api.caching.StopReason
import com.dorririx.dorririx_hls_live_api.util.HlsUrl
import com.dorririx.dorririx_hls_live_api.util.NetworkConfigProvider
import com.dorririx.dorririx_hls_live_api.util.ProgressiveUrl
import com.dorririx.dorririx_hls_live_api.util.UrlTypeResolver
import com.dorririx.dorririx_hls_live_api.util.isHlsPlaylist
import com.dorririx.dorririx_hls_live_api.util.isHlsUrl
import datasource.HlsDataSourceProvider
import extensions.safeGet
import i7.b_2
import i7.n_2
import n6.a_2
import transfer.HlsTransferListener
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The downloader and the config flags are lazy, so networkConfigProvider is read once per value on
 * first use and later changes are not seen.
 */
class FeedCachingManagerImpl(
    private val context: Context,
    private val databaseProvider: a_2,
    private val cache: h_2,
    private val networkConfigProvider: NetworkConfigProvider,
    private val hlsDataSourceProvider: HlsDataSourceProvider,
    private val hlsTransferListener: HlsTransferListener,
    private val executorService: ExecutorService,
    private val hlsCachingHandler: HlsCachingHandler,
) : FeedCachingManager {

    /**
     * The first access builds the n_2, registers the listener and applies maxParallelDownloads.
     */
    private val downloader by lazy { createDownloadManager() }
    /**
     * The poll coroutine, the listener callback and setCacheRequests all touch this deque; a
     * ConcurrentLinkedDeque lets them iterate and modify it without
     * ConcurrentModificationException.
     */
    private val cachingQueue by lazy { ConcurrentLinkedDeque<CacheRequest>() }
    private val cachingEnabled by lazy { !networkConfigProvider.isCachingDisabled() }
    private val hlsCachingEnabled by lazy { networkConfigProvider.isHlsCachingEnabled() }
    private val maxRequests by lazy { networkConfigProvider.maxRequests() }
    /**
     * Holds the current polling scope so observeCachingProgress can cancel the previous loop
     * before starting a new one.
     */
    private var progressScope: CoroutineScope? = null

    private inner class CachingDownloadListener(
        private val downloadManager: n_2,
    ) : n_2.d_2 {
        /**
         * Finds the queued request whose URL equals download.a.id and does nothing if there is
         * none. When a() is at least maxSize, for example a() 1_000_000 against maxSize 1_000_000,
         * the download is cancelled and the request is removed so polling skips it.
         */
        override fun a(downloadManager1: n_2, download: b_2, finalException: Exception?) {
            val cacheRequest = cachingQueue.find { item -> item.url == download.a.id }
            if (cacheRequest != null) {
                val maxSize = cacheRequest.maxSize
                if (download.a() >= maxSize) {
                    cancelDownload(download.a.id)
                    cachingQueue.find { item -> item.url == download.a.id }?.let { cacheRequest ->
                        cachingQueue.remove(cacheRequest)
                    }
                }
            }
        }

        /**
         * This is the same p call that cancelAll makes, run on the n_2 passed in at construction.
         */
        override fun e(downloadManager: n_2) {
            this.downloadManager.p()
        }
    }

    private val isCachingEnabled: Boolean
        get() = cachingEnabled

    private val isHlsCachingEnabled: Boolean
        get() = hlsCachingEnabled


    /**
     * A null URL fails in isCacheable, so it needs HLS caching enabled and a match from isHlsUrl.
     */
    private fun shouldCacheHls(url: String?): Boolean {
        return isCacheable(url) && url != null && isHlsUrl(url)
    }

    private fun processCacheRequests(queue: ConcurrentLinkedDeque<CacheRequest>) {
        // This runs before submission, so downloads from the previous request set stop first; an
        // empty queue cancels every entry.
        cancelRemovedDownloads(queue.toList())
        queue.forEach { cacheRequest ->
            cacheRequest.url?.let { url ->
                val uri = Uri.parse(url)
                // Requests with a null or uncacheable URL are skipped. Non-HLS downloads use the
                // URL string as the request id, which is what every a.id comparison here relies
                // on.
                if (shouldCacheHls(url)) {
                    hlsCachingHandler.cacheStream(context, cacheRequest, uri, createUpstreamFactory(), downloader)
                } else if (isCacheable(url)) {
                    val downloadRequest = DownloadRequest.Builder(url, uri).build()
                    downloader.c(downloadRequest)
                }
            }
        }
        // Polling starts even if nothing was submitted; the loop exits at once when the queue is
        // empty.
        observeCachingProgress()
    }

    private fun cancelRemovedDownloads(newQueue: List<CacheRequest>) {
        downloader.f()
            .filter { download -> newQueue.none { it.url == download.a.id } }
            .forEach { download -> cancelDownload(download.a.id) }
    }

    private fun observeCachingProgress() {
        progressScope?.cancel()
        val scope = CoroutineScope(Dispatchers.IO).also { progressScope = it }
        scope.launch {
            // The loop ends when the scope is cancelled or the queue is emptied by
            // cancelIfOverLimit or the listener.
            while (isActive && cachingQueue.isNotEmpty()) {
                val iterator = cachingQueue.iterator()
                while (iterator.hasNext()) {
                    val cacheRequest = iterator.next()
                    // Only the first entry whose id matches the request URL is checked;
                    // cancelIfOverLimit returns early when it is null.
                    downloader.f()
                        .filter { it.a.id == cacheRequest.url }
                        .safeGet(0).let { download -> cancelIfOverLimit(download, iterator) }
                }
                delay(100)
            }
            // Cancels its own scope once the queue drains.
            cancel()
        }
    }

    private fun cancelIfOverLimit(download: b_2?, iterator: MutableIterator<CacheRequest>) {
        download ?: return
        // Looks the request up again by id and returns if it is already gone.
        val cacheRequest = cachingQueue.firstOrNull { it.url == download.a.id } ?: return
        val maxSize = cacheRequest.maxSize
        // HLS playlist URLs are never cut off by size. For other URLs, a() 600_000 against maxSize
        // 500_000 cancels the download and removes the request through the iterator.
        if (!isHlsPlaylist(download.a.uri.toString())) {
            if (download.a() >= maxSize) {
                cancelDownload(download.a.id)
                iterator.remove()
            }
        }
    }

    /**
     * Each create call gets a new data source from hlsDataSourceProvider, sharing the single
     * hlsTransferListener.
     */
    private fun createUpstreamFactory(): DataSource.Factory {
        return DataSource.Factory {
            hlsDataSourceProvider.createDataSource(hlsTransferListener)
        }
    }

    private fun createDownloadManager(): n_2 {
        val downloadIndex = DefaultDownloadIndex(databaseProvider)
        // Downloads go through CacheDataSource, so fetched bytes are written into cache; the
        // download index is persisted via databaseProvider.
        val cacheFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(createUpstreamFactory())
        return n_2(
            context,
            downloadIndex,
            HlsDataSourceFactory(cacheFactory, executorService)
        ).also { download ->
            download.e(CachingDownloadListener(download))
            download.r(networkConfigProvider.maxParallelDownloads())
        }
    }

    override fun getCacheLimit(): Long = networkConfigProvider.cacheLimit()

    /**
     * HLS URLs use the segment keys under the handler's base URI, and other URLs are their own
     * key. The result is null when there are no keys, when no span has d set and a file of
     * positive length, or when isSingleInitSegment reports true.
     */
    override fun getCachedFiles(url: String): List<String>? {
        val contentCacheKeys = if (shouldCacheHls(url)) {
            val baseUri = hlsCachingHandler.toBaseUri(HlsUrl(url))
            hlsCachingHandler.getCachedSegmentKeys(baseUri)
        } else {
            listOf(url)
        }
        if (contentCacheKeys.isEmpty()) return null
        val cachedFiles = contentCacheKeys.distinct().flatMap { cacheKey -> cache.r(cacheKey) }
            .filter { it.d && (it.e?.length() ?: 0L) > 0L }
            .mapNotNull { it.e?.path }
            .takeIf { it.isNotEmpty() }
        return if (!hlsCachingHandler.isSingleInitSegment(contentCacheKeys, cachedFiles)) cachedFiles else null
    }

    override fun getCachedLength(url: String): Long {
        return cache.e(url, 0, C.LENGTH_UNSET.toLong())
    }

    /**
     * Null URLs and URL types other than HLS or progressive are never cacheable.
     */
    override fun isCacheable(url: String?): Boolean {
        return url?.let {
            when (UrlTypeResolver.resolve(it)) {
                is HlsUrl -> isHlsCachingEnabled
                is ProgressiveUrl -> isCachingEnabled
                else -> false
            }
        } ?: false
    }

    override fun cancelDownload(url: String) {
        // The ordinal is passed, so the stop value depends on StopReason's declaration order.
        downloader.s(url, StopReason.CANCELLED.ordinal)
    }

    override fun cancelAll() {
        downloader.p()
    }

    override fun getDownloadLimit(): Long = networkConfigProvider.downloadLimit()

    override fun getMaxRequests(): Int = maxRequests

    override fun isIdle(): Boolean {
        // Consider idle when no download is downloading (2) or queued (0)
        return downloader.f().none { download ->
            download.b == 2 || download.b == 0
        }
    }

    override fun cancelRequest(url: String) {
        cancelDownload(url)
    }

    /**
     * Replaces the queue instead of merging, so requests left out of cacheRequests are dropped and
     * their downloads are cancelled.
     */
    override fun setCacheRequests(cacheRequests: List<CacheRequest>) {
        cachingQueue.clear()
        cachingQueue.addAll(cacheRequests)
        processCacheRequests(cachingQueue)
    }

    override fun pauseDownloads(stopReason: StopReason) {
        downloader.o()
    }
}
