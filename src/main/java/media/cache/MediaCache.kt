package media.cache

import app.video.log.VideoLogModel
import storage.CacheStorage

public interface MediaCache {
    fun getDataSourceFactory(): androidx.media3.datasource.a_2.a_3
    /**
     * position and length default to null when the caller leaves them out.
     */
    fun getCachedBytes(
        url: String?,
        position: Long? = null,
        length: Long? = null
    ): Long

    fun getCacheStorage(): CacheStorage
    fun getCachedPath(url: String?): String?
    fun removeFromCache(url: String)
    fun evictAll()

    fun pause()

    fun resume()
    fun flush()
    fun logVideoEvent(videoLogModel: VideoLogModel?)
}
