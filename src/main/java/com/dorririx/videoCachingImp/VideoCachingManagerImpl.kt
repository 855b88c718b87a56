package com.dorririx.videoCachingImp

import app.video.log.VideoLogModel
import media.cache.MediaCache
import bandwidth.CacheStorage

class VideoCachingManagerImpl(
    private val bandwidthMeter: CacheStorage,
    private val defaultHttpDataSource: androidx.media3.datasource.a_2.a_3,
) : MediaCache {

    private var paused: Boolean = false

    override fun getCacheStorage(): CacheStorage {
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

    override fun getDataSourceFactory(): androidx.media3.datasource.a_2.a_3 {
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
