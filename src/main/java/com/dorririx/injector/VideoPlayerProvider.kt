/*
 * On each invoke, creates video-player dependencies via a new VideoPlayerFactory whose block
 * builds a VideoPlayerComponent from the stored application and the Provider passed in.
 */
package com.dorririx.injector

import android.app.Application
import com.dorririx.libVideoPlayerImp.di.VideoPlayerDependencies
import di.Provider

internal class VideoPlayerProvider(
    private val application: Application
) : () -> VideoPlayerDependencies {
    override fun invoke(): VideoPlayerDependencies {
        return VideoPlayerFactory { deps: Provider<VideoPlayerDependencies> ->
            VideoPlayerComponent(
                application = application,
                deps = deps
            )
        }.create()
    }
}
