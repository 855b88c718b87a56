/*
 * Declares a media cache for a player: enabled check, path lookup, prefetch, bulk caching with
 * progress flow, cancellation, removal and clearing.
 */
package playercache

import com.melravo.playercore.api.caching.CacheRequest
import kotlinx.coroutines.flow.Flow

interface PlayerCache {

    fun isEnabled(): Boolean
    /**
     * Defaults to the string "-1" rather than null when not overridden.
     */
    suspend fun resolveLocalPath(url: String): String = "-1"
    fun prefetch(url: String)

    suspend fun observeCacheProgress(cacheRequest: CacheRequest): Flow<Int?>?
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
