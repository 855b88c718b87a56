/*
 * Fetches the video cache manager from the current component on each call. componentProvider must
 * be set beforehand, or !! throws.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import videocache.VideoCacheManager

internal object VideoCacheManagerProvider : () -> VideoCacheManager {
    override fun invoke(): VideoCacheManager {
        return AppComponentHolder.componentProvider!!.invoke().videoCacheManager
    }
}
