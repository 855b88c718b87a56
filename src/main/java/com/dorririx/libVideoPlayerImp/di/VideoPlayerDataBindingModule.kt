/*
 * Supplies the VideoPlayer API as a data-binding implementation built from the context, the player
 * manager and the media cache.
 */
package com.dorririx.libVideoPlayerImp.di

import android.content.Context
import com.dorririx.libVideoPlayerApi.VideoPlayer
import com.dorririx.libVideoPlayerImp.VideoPlayerDataBindingImp
import dagger.Module
import dagger.Provides
import media.cache.MediaCache
import video.player.StoryPlayerManager

@Module
class VideoPlayerDataBindingModule {
    @Provides
    fun provideVideoPlayerDataBinding(
        context: Context,
        videoPlayerManager: StoryPlayerManager,
        videoCacheManager: MediaCache
    ): VideoPlayer {
        // Unscoped, so Dagger builds a new instance on each request.
        return VideoPlayerDataBindingImp(context, videoPlayerManager,videoCacheManager)
    }

}
