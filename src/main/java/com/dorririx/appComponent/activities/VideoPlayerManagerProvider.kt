/*
 * Fetches the video player manager from the current component on each call. componentProvider must
 * be set beforehand, or !! throws.
 */
package com.dorririx.appComponent.activities

import com.dorririx.appComponent.activities.di.AppComponentHolder
import videoplayer.VideoPlayerManager

internal object VideoPlayerManagerProvider : () -> VideoPlayerManager {
    override fun invoke(): VideoPlayerManager {
        return AppComponentHolder.componentProvider!!.invoke().videoPlayerManager
    }
}
