/*
 * Builds and recognises live-stream share deeplinks. The share domain is the cache key provider's
 * prefix plus "watchlive", worked out on first use. Channel or stream ids are appended as path
 * segments, and a null or empty id gives the bare domain.
 */
package com.dorririx.common.utils

import analytics.Logger
import cache.keys.CacheKeyProvider
import com.dorririx.common.di.CommonComponentHolder

object  LiveDeeplinkUtil{

    /**
     * Read again from the dependencies provider on every access, unlike the lazy domain below.
     */
    private val liveDeeplinkConfig: CacheKeyProvider
        get() = CommonComponentHolder.dependenciesProvider!!.invoke().cacheKeyProvider

    /**
     * Computed once, so the prefix that is current at first access stays in use from then on.
     */
    private val liveShareDeeplinkDomain by lazy { liveDeeplinkConfig.getPrefix() + "watchlive"}

    private val crashReportingManager: Logger by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().logger
    }

    fun buildChannelDeeplink(channelId : String?) : String {
        return if (channelId.isNullOrEmpty()) liveShareDeeplinkDomain else "${liveShareDeeplinkDomain}/${channelId}"
    }
    fun buildStreamDeeplink(streamId : String?) : String {
         return if (streamId.isNullOrEmpty()) liveShareDeeplinkDomain else "${liveShareDeeplinkDomain}/stream/${streamId}"
    }

    fun isLiveDeeplink(deepLink: String?): Boolean {
        // Null gives false. Either marker anywhere in the string counts, so the server paths that
        // extractStreamId builds match as well.
        return (deepLink?.contains("live/consumption") ?: false) || (deepLink?.contains("watchlive") ?: false)
    }

    /**
     * The live server path the page fetches for a request URI: a stream share link
     * (".../watchlive/stream/abc") gives the stream's path, any other URI (a server path) is kept.
     */
    fun extractStreamId(uri: String?): String? {
        // For example, "p/watchlive/stream/abc?x=1" gives "abc", and then
        // "live/consumption/v2/stream/abc". A null URI, or one without the marker, is returned as
        // it is.
        val streamId = uri?.takeIf { it.contains("watchlive/stream/") }
            ?.substringAfter("watchlive/stream/")?.substringBefore("?") ?: return uri
        return "live/consumption/v2/stream/$streamId"
    }
}
