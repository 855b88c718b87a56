/*
 * Chooses which feed items to pre-cache around the focused one, serving as a PlaybackController
 * over PlaybackSession lists and handing all storage work to PlayerCache. updateFocus records the
 * focused id, gathers CacheRequests for qualifying items after the focus plus the one item just
 * before it, and passes them to cacheAll in a single call. updateList reuses the last recorded id,
 * so it does nothing until updateFocus has run once. reset cancels downloads in progress, while
 * onStop clears the cache.
 */
package com.dorririx.buzz_ui_impl.fragment

import com.melravo.playercore.api.caching.CacheRequest
import com.melravo.playercore.ui.PlaybackController
import app.extensions.getOrNullAt
import com.dorririx.lib_buzz_api.data.model.VibeStreamData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.lib_buzz_api.data.view.StreamViewData
import com.dorririx.lib_buzz_api.data.view.VideoViewData
import app.player2.VideoPlayerConfigProvider
import app.playback.PlaybackSession
import playercache.PlayerCache
import app.buzz.widget.MediaWidgetData
import app.buzz.widget.StreamWidgetData

class WidgetCachingMediatorImpl(
    private val feedCachingManager: PlayerCache,
    private val videoPlayerConfigProvider: VideoPlayerConfigProvider
) : PlaybackController<PlaybackSession> {

    /**
     * Kept even when the id is absent from the list, so a later updateList can retry with it.
     */
    private var focusedId: String? = null

    /**
     * Gives null for a null session, for other session types, or when there is no URL; the size
     * cap is read from the config provider on each call.
     */
    private fun createCacheRequest(widgetData: PlaybackSession?): CacheRequest? {
        if (widgetData == null) {
            return null
        }
        val url = when(widgetData) {
            is StreamWidgetData -> widgetData.stream?.getUrl()
            is MediaWidgetData -> widgetData.media?.url
            else -> null
        }
        return if (url == null) null else CacheRequest(
            url = url,
            maxSize = videoPlayerConfigProvider.videoCacheSizeBytes
        )
    }

    private fun isCacheableWidget(widgetData: PlaybackSession?): Boolean {
        if (widgetData == null) {
            return false
        }
        return when (widgetData) {
            is StreamWidgetData -> isCacheableStream(widgetData.stream)
            is MediaWidgetData -> isCacheableMedia(widgetData.media)
            else -> false
        }
    }

    /**
     * A null isLive counts as not live; other MediaViewData subtypes never qualify.
     */
    private fun isCacheableMedia(media: MediaViewData?): Boolean {
        return when (media) {
            is StreamViewData ->  (media.isLive != true) && isDownloaded(media.url)
            is VideoViewData -> (media.isLive != true) && isDownloaded(media.url)
            else -> false
        }
    }
    private fun isCacheableStream(stream: VibeStreamData?): Boolean {
        return (stream?.isLive != true) && isDownloaded(stream?.getUrl())
    }

    override fun reset() {
        feedCachingManager.cancelDownloads()
    }

    override fun isDownloaded(url: String?)= feedCachingManager.isCached(url)

    override suspend fun updateFocus(list: List<PlaybackSession>, focusedId: String) {
        this.focusedId = focusedId
        val index = list.indexOfFirst { it.sessionId == focusedId }.takeIf { it >= 0 } ?: return
        val cacheRequests = mutableListOf<CacheRequest>()
        val next = list.getOrNullAt(index - 1)
        // Example: maxCacheRequests 3 with the focus at index 2 of 6 items leaves maxCount 2, so
        // the loop scans from index 3 until two requests are collected, and index 1 can add a
        // third.
        var maxCount = videoPlayerConfigProvider.maxCacheRequests
        // the item before the focused one takes one of the slots
        if (next != null) {
            --maxCount
        }
        for (i in index + 1 until list.size) {
            val widget = list.getOrNullAt(i)
            val isCacheableWidget = isCacheableWidget(widget)
            if (isCacheableWidget) {
                val request = createCacheRequest(widget)
                if (request != null) {
                    cacheRequests.add(request)
                }
            }
            // The limit is checked after each item, so even when maxCount is 0 or below, the item
            // at index + 1 is still examined and may be added.
            if (cacheRequests.size >= maxCount) {
                break
            }
        }
        // This goes last in the list handed to cacheAll; with the focus at index 0 it is null and
        // adds nothing.
        val isNextCacheabbleWidget = isCacheableWidget(next)
        if (isNextCacheabbleWidget) {
            val request = createCacheRequest(next)
            if (request != null) {
                cacheRequests.add(request)
            }
        }
        feedCachingManager.cacheAll(cacheRequests)
    }

    override suspend fun updateList(list: List<PlaybackSession>) {
        focusedId?.let { updateFocus(list, it) }
    }

    /**
     * A null key gives an empty list without touching the cache.
     */
    override suspend fun getSegmentIndex(cacheKey: String?): List<String> {
        // Null entries returned by the cache are dropped, and a null result becomes an empty list.
        return cacheKey?.let {  feedCachingManager.getCachedSegments(cacheKey)}?.filterNotNull().orEmpty()
    }

    override fun onStop() {
        feedCachingManager.clearCache()
    }

}
