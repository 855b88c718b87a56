/*
 * Declares a media cache contract: an HTTP data source factory, byte and path lookups by URL,
 * removal and eviction, pause, resume and flush control, and video event logging.
 */
package media.cache

import app.video.log.VideoLogModel
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

public interface MediaCache {
    fun getDataSourceFactory(): HttpDataSource.Factory
    fun getCachedBytes(
        url: String?,
        position: Long? = null,
        length: Long? = null
    ): Long

    fun getCacheStorage(): DefaultBandwidthMeter
    fun getCachedPath(url: String?): String?
    fun removeFromCache(url: String)
    fun evictAll()

    fun pause()

    fun resume()
    fun flush()
    fun logVideoEvent(videoLogModel: VideoLogModel?)
}
