/*
 * Exposes the VideoPlayer held in the videoPlayerDataBinding property of
 * VideoPlayerComponentHolder.videoPlayerFeature, as a zero-argument function.
 */
package com.dorririx.injector

import com.dorririx.libVideoPlayerApi.VideoPlayer
import com.dorririx.libVideoPlayerImp.di.VideoPlayerComponentHolder

internal object VideoPlayerDataBindingProvider : () -> VideoPlayer {
    override fun invoke(): VideoPlayer {
        return VideoPlayerComponentHolder.videoPlayerFeature.videoPlayerDataBinding
    }
}
