package playercache

import com.melravo.playercore.api.caching.CacheRequest
import kotlinx.coroutines.flow.e_2

interface PlayerCache {

    val isEnabled: Boolean
    /**
     * By default this returns the string "-1", not null, when no local path is resolved.
     */
    suspend fun resolveLocalPath(url: String): String = "-1"
    fun prefetch(url: String)

    suspend fun observeCacheProgress(cacheRequest: CacheRequest): e_2<Int>
    fun isCached(playUrl: String?): Boolean
    suspend fun cacheAll(cacheRequests: List<CacheRequest>)
    fun cancelDownloads()
    fun removeFromCache(url: String)
    fun clearCache()
    fun getCachedSegments(url: String): List<String?>?
    fun findCachedPath(url: String?): String? {
        return null
    }
}
