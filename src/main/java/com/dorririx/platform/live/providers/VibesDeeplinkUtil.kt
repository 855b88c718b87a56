/*
 * Builds live-share deep links and pulls stream id, sticky id, source and a consumption API path
 * out of them. The link domain is a cache key prefix followed by "watchlive". The domain is built
 * once and reused. Parsing relies on plain substring checks, not on URI structure, except for the
 * query lookups.
 */
package com.dorririx.platform.live.providers

import android.net.Uri
import com.dorririx.common.di.CommonComponentHolder
import cache.keys.CacheKeyProvider

object VibesDeeplinkUtil {

    /**
     * Resolved anew on every call, and throws NullPointerException if the dependencies provider
     * has not been set yet.
     */
    private fun pagingStrategy(): CacheKeyProvider =
        CommonComponentHolder.dependenciesProvider!!.invoke().cacheKeyProvider

    /**
     * Computed on the first link build only, so a later change to the prefix is not picked up.
     */
    private val liveShareDeeplinkDomain: String by lazy {
        pagingStrategy().getPrefix() + "watchlive"
    }

    /**
     * An empty stream id yields the bare domain even when stickyId is set. For example, stream
     * "abc" and sticky "x" give "<domain>/stream/abc?stickyId=x".
     */
    fun buildLiveShareDeeplink(streamId: String?, stickyId: String?) =
        if (streamId.isNullOrEmpty()) {
            liveShareDeeplinkDomain
        } else if (stickyId.isNullOrEmpty()) {
            "${liveShareDeeplinkDomain}/stream/$streamId"
        } else {
            "${liveShareDeeplinkDomain}/stream/$streamId?stickyId=$stickyId"
        }

    /** Where the link was shared from (its "source" query parameter), if it says. */
    fun getSource(deeplinkUrl: String): String? =
        Uri.parse(deeplinkUrl).getQueryParameter("source")

    fun getStickyId(deeplinkUrl: String) =
        Uri.parse(deeplinkUrl).getQueryParameter("stickyId")

    /**
     * A URL that contains "stream" but not "stream/" gives an empty string, not null.
     * ".../stream/abc?stickyId=x" gives "abc".
     */
    fun getStreamId(deeplinkUrl: String) = if (deeplinkUrl.contains("stream")) {
        deeplinkUrl.substringAfter("stream/", "").substringBefore("?")
    } else {
        null
    }

    /**
     * "stream" is checked before "recorded", and the query is kept, so ".../stream/abc?stickyId=x"
     * becomes "live/consumption/v2/stream/abc?stickyId=x".
     */
    fun getLiveConsumptionPath(deeplinkUrl: String) = when {
        deeplinkUrl.contains("stream") -> {
            "live/consumption/v2/stream/${deeplinkUrl.substringAfter("stream/", "")}"
        }
        deeplinkUrl.contains("recorded") -> {
            "/live/consumption/v2/recorded/${deeplinkUrl.substringAfter("recorded/", "")}"
        }
        else -> {
            "/live/consumption/v2/feed/${deeplinkUrl.substringAfter("watchlive/", "")}"
        }
    }
}
