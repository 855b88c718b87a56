package com.dorririx.videoCachingImp

import app.video.log.VideoLogModel
import media.cache.MediaCache
import androidx.media3.common.C
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

/**
 * Answers what the player's media cache holds for a video: the cache the feed's pre-caching
 * downloads the first bytes of each video to, keyed by the video's URL.
 */
class VideoCachingManagerImpl(
    private val bandwidthMeter: DefaultBandwidthMeter,
    private val defaultHttpDataSource: HttpDataSource.Factory,
    private val cache: Cache,
) : MediaCache {

    private var paused: Boolean = false

    override fun getCacheStorage(): DefaultBandwidthMeter {
        return bandwidthMeter
    }

    /**
     * flush clears paused and evictAll sets it. pause and resume leave it untouched.
     */
    override fun flush() {
        paused = false
    }


    /**
     * The file holding the video's cached bytes from its start, or null when its start isn't
     * cached.
     */
    override fun getCachedPath(url: String?): String? {
        if (url == null) return null
        return cache.getCachedSpans(url).firstOrNull { it.position == 0L && it.isCached }?.file?.path
    }

    /**
     * The bytes cached of the video from position (its start when null) over length (to its end
     * when null).
     */
    override fun getCachedBytes(url: String?, position: Long?, length: Long?): Long {
        if (url == null) return 0
        return cache.getCachedBytes(url, position ?: 0, length ?: C.LENGTH_UNSET.toLong())
    }

    override fun getDataSourceFactory(): HttpDataSource.Factory {
        return defaultHttpDataSource
    }

    override fun logVideoEvent(videoLogModel: VideoLogModel?) {
    }

    override fun removeFromCache(url: String) {
    }

    override fun evictAll() {
        paused = true
    }

    override fun pause() {
    }

    override fun resume() {
    }

    companion object
}
