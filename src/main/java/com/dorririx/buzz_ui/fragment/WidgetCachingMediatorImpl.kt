/*
 * Turns feed focus into a cache queue. When a widget gains focus, requests are built for the
 * cacheable widgets after it, then for the one just before it, and the list goes to
 * FeedCachingManager.updateQueue. The focused id is remembered so that a later list change
 * rebuilds the queue around the same widget. Size, URL and cached-state queries, stopping and
 * clearing go straight to the manager.
 */
package com.dorririx.buzz_ui.fragment

import com.dorririx.common.extentions.indexOfFirstOrNull
import com.dorririx.common.extentions.itemAtOrNull
import com.dorririx.dorririx_hls_live_api.caching.CacheRequest
import com.dorririx.dorririx_hls_live_api.caching.StopReason
import feedcaching.FeedCachingManager
import mediator.CachingMediator
import media.ImageMedia
import media.Media
import media.VideoMedia
import stream.Stream
import widget.MediaWidgetData
import widget.StreamWidgetData
import widget.WidgetData2

class WidgetCachingMediatorImpl(
    private val feedCachingManager: FeedCachingManager
) : CachingMediator {

    /**
     * This is set on every onFocusChanged, even when the id is not in the list. It stays null
     * until the first focus change, and while it is null onListChanged does nothing.
     */
    private var lastFocusedId: String? = null

    override fun getCacheSize(cacheKey: String?): Long {
        // A null key gives 0 without querying the manager.
        return cacheKey?.let(feedCachingManager::getCacheSize) ?: 0L
    }

    override fun getCachedUrls(cacheKey: String?): List<String>? {
        return cacheKey?.let(feedCachingManager::getCachedUrls)
    }

    override fun isCached(url: String?): Boolean {
        return feedCachingManager.isCached(url)
    }

    override fun onListChanged(list: List<WidgetData2>) {
        // Replays the last focus against the new list, so the queue follows items that were
        // inserted or removed.
        val lastFocusedId = this.lastFocusedId ?: return
        onFocusChanged(list, lastFocusedId)
    }

    override fun onFocusChanged(list: List<WidgetData2>, focusedId: String) {
        lastFocusedId = focusedId
        val focusedIndex = list.indexOfFirstOrNull { it.id == focusedId }
        // When the focused id is absent, updateQueue is not called.
        if (focusedIndex != null) {
            val requests = mutableListOf<CacheRequest>()
            val prevStreamWidget = list.itemAtOrNull(index = focusedIndex - 1)
            var maxRequests = feedCachingManager.maxCacheSize
            // One slot is reserved for the previous widget whenever it exists, even if it turns
            // out not to be cacheable. For example, maxCacheSize 3 with focus at index 2 and a
            // widget at index 1 gives maxRequests 2. That allows two following requests plus the
            // previous one.
            if (prevStreamWidget != null) {
                maxRequests--
            }
            for (i in focusedIndex + 1 until list.size) {
                val widget = list.itemAtOrNull(index = i)
                if (isCacheable(widget)) {
                    val request = buildCacheRequest(widget)
                    if (request != null) {
                        requests.add(request)
                    }
                }
                // This is checked after each widget, so skipped widgets don't count and the scan
                // stops once the cap is reached.
                if (requests.size >= maxRequests) {
                    break
                }
            }
            //the previous widget is requested after the following ones
            if (isCacheable(prevStreamWidget)) {
                val request = buildCacheRequest(prevStreamWidget)
                if (request != null) {
                    requests.add(request)
                }
            }
            feedCachingManager.updateQueue(requests)
        }
    }

    override fun onStop() {
        feedCachingManager.stop(StopReason.CANCELLED)
    }

    override fun clear() {
        feedCachingManager.clear()
    }

    private fun buildCacheRequest(widgetData: WidgetData2?): CacheRequest? {
        if (widgetData == null) return null
        val url = when (widgetData) {
            is StreamWidgetData -> {
                widgetData.stream?.url
            }
            is MediaWidgetData -> {
                widgetData.media?.url
            }
            else -> {
                null
            }
        } ?: return null
        // Every request carries the manager's current priority.
        return CacheRequest(url, feedCachingManager.priority)
    }

    private fun isCacheable(widgetData: WidgetData2?): Boolean {
        if (widgetData == null) return false
        return when (widgetData) {
            is StreamWidgetData -> {
                isStreamCacheable(widgetData.stream)
            }
            is MediaWidgetData -> {
                isMediaCacheable(widgetData.media)
            }
            else -> false
        }
    }

    private fun isStreamCacheable(stream: Stream?): Boolean {
        // The stream needs cacheDisabled to be not true, where a missing flag counts as enabled,
        // and isCached must return true for its URL.
        return stream?.cacheDisabled != true && isCached(stream?.url)
    }

    private fun isMediaCacheable(media: Media?): Boolean {
        // Only VideoMedia and ImageMedia can pass. Any other Media type, or null, gives false.
        return when (media) {
            is VideoMedia -> {
                media.cacheDisabled != true && isCached(media.url)
            }
            is ImageMedia -> {
                media.cacheDisabled != true && isCached(media.url)
            }
            else -> {
                false
            }
        }
    }
}
