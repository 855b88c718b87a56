/*
 * Media3 cache that also lets callers register eviction listeners.
 */
package app.player2

import androidx.media3.datasource.cache.Cache
import com.melravo.playercore.utils.CacheListener

interface VideoCache : Cache {
    fun addCacheEvictionListener(cacheEvictionListener: CacheListener)
}
