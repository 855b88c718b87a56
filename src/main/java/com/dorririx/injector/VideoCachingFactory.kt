/*
 * Turns a builder lambda into the ComponentCreator for video-cache dependencies by returning it
 * unchanged from componentFactory.
 */
package com.dorririx.injector

import com.dorririx.videoCachingImp.di.VideoCacheDependencies
import di.ComponentCreator
import di.Provider

internal class VideoCachingFactory(
    private val block: (Provider<VideoCacheDependencies>) -> VideoCacheDependencies
) : ComponentCreator<VideoCacheDependencies>() {
    override val componentFactory: (Provider<VideoCacheDependencies>) -> VideoCacheDependencies
        get() = block
}
