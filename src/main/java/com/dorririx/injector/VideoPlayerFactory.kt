/*
 * Wraps a builder lambda as the ComponentCreator for video-player dependencies, handing the same
 * block back from componentFactory.
 */
package com.dorririx.injector

import com.dorririx.libVideoPlayerImp.di.VideoPlayerDependencies
import di.ComponentCreator
import di.Provider

internal class VideoPlayerFactory(private val block: (Provider<VideoPlayerDependencies>) -> VideoPlayerDependencies): ComponentCreator<VideoPlayerDependencies>(){
    override val componentFactory: (Provider<VideoPlayerDependencies>) -> VideoPlayerDependencies get() = block

}
