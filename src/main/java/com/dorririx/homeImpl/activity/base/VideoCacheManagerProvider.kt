package com.dorririx.homeImpl.activity.base

import com.dorririx.appComponent.activities.di.HomeComponentHolder
import media.cache.MediaCache

object VideoCacheManagerProvider : () -> MediaCache {
    override fun invoke(): MediaCache {
        // Throws NullPointerException when the home component factory is unset.
        return HomeComponentHolder.componentFactory!!.invoke().mediaCache
    }
}
