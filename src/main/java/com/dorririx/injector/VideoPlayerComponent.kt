/*
 * Supplies the video player module with the application as its Context and the MediaCache taken
 * from the video-cache component holder.
 */
package com.dorririx.injector

import android.app.Application
import android.content.Context
import com.dorririx.libVideoPlayerImp.di.VideoPlayerDependencies
import com.dorririx.videoCachingImp.di.VideoCacheComponentHolder
import di.Dependencies
import di.Provider
import media.cache.MediaCache

internal class VideoPlayerComponent(
    application: Application,
    private val deps: Provider<out Dependencies>
) : VideoPlayerDependencies {
    override val context: Context = application
    /**
     * Read once at construction, so VideoCacheComponentHolder must be ready first; every
     * getVideoCacheManager call returns this same instance.
     */
    private val videoCache:MediaCache  = VideoCacheComponentHolder.getCacheProvider().getMediaCache()
    override fun getVideoCacheManager(): MediaCache = videoCache
}
