/*
 * Supplies the MediaCache by asking VideoCacheComponentHolder for its cache provider, then calling
 * getMediaCache() on that provider.
 */
package com.dorririx.injector

import com.dorririx.videoCachingImp.di.VideoCacheComponentHolder
import media.cache.MediaCache

internal object VideoCacheManagerProvider : () -> MediaCache {
    override fun invoke(): MediaCache {
        return VideoCacheComponentHolder.getCacheProvider().getMediaCache()
    }
}
