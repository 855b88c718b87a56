/*
 * Exposes the video player component as a process-wide object, handing creation to a generic
 * holder whose factory calls VideoPlayerComponent.create.
 */
package com.dorririx.libVideoPlayerImp.di

import app.player3.PlayerHost
import di.ComponentHolder

object VideoPlayerComponentHolder {
    private val videoPlayerDelegate =
        ComponentHolder<PlayerHost, VideoPlayerDependencies, VideoPlayerComponent>({ dependencies ->
            VideoPlayerComponent.create(dependencies)
        })

    val videoPlayerFeature: PlayerHost get() = videoPlayerComponent

    val videoPlayerComponent: VideoPlayerComponent
        get() = videoPlayerDelegate.component

    /**
     * Replaces the lambda the holder uses to obtain dependencies.
     */
    fun setDependencies(f: () -> VideoPlayerDependencies) {
        videoPlayerDelegate.dependencyProvider = f
    }
}
