/*
 * Exposes the StoryPlayerManager held in the storyPlayerManager property of
 * VideoPlayerComponentHolder.videoPlayerFeature, as a zero-argument function object.
 */
package com.dorririx.injector

import com.dorririx.libVideoPlayerImp.di.VideoPlayerComponentHolder
import video.player.StoryPlayerManager

internal object VideoPlayerManagerProvider : () -> StoryPlayerManager {
    override fun invoke(): StoryPlayerManager {
        return VideoPlayerComponentHolder.videoPlayerFeature.storyPlayerManager
    }
}
