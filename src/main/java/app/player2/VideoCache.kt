package app.player2

import androidx.media3.datasource.cache.b_2
import com.melravo.playercore.utils.CacheListener

interface VideoCache : b_2 {
    /**
     * Registers a CacheListener to be told of cache evictions.
     */
    fun addCacheEvictionListener(cacheEvictionListener: CacheListener)
}
