package com.melravo.playercore.adaptive

import com.melravo.playercore.api.caching.CacheRequest
import kotlinx.coroutines.flow.Flow
import playercache.PlayerCache

/**
 * PlayerCache that holds nothing. It never reports a URL as cached, returns null progress and
 * segments, and ignores every write, removal and prefetch.
 */
internal class NoOpCacheManager : PlayerCache {

    override suspend fun observeCacheProgress(cacheRequest: CacheRequest): Flow<Int>? {
        return null
    }

    override fun isCached(playUrl: String?): Boolean {
        return false
    }

    override suspend fun cacheAll(cacheRequests: List<CacheRequest>) {}

    override fun removeFromCache(url: String) {
        // NO-OP: No cache to be removed from
    }

    override fun clearCache() {
        // NO-OP: No cache exists
    }

    override fun cancelDownloads() {
        // NO-OP: No downloads happening
    }

    override fun getCachedSegments(url: String): List<String>? {
        return null
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun prefetch(url: String) {
        // NO-OP: No preloading occurs
    }
}
