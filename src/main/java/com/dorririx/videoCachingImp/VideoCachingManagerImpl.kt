package com.dorririx.videoCachingImp

import app.video.log.VideoLogModel
import media.cache.MediaCache
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

class VideoCachingManagerImpl(
    private val bandwidthMeter: DefaultBandwidthMeter,
    private val defaultHttpDataSource: HttpDataSource.Factory,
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
     * Always null, so no url is ever reported as cached.
     */
    override fun getCachedPath(url: String?): String? {
        return null
    }

    /**
     * Always -1, whatever the url, position or length.
     */
    override fun getCachedBytes(url: String?, position: Long?, length: Long?): Long {
        return -1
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
