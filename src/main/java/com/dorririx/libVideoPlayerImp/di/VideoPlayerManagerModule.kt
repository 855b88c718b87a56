/*
 * Dagger module that builds the story player manager from the context, a logger and the media
 * cache, and the data-binding module then takes that manager.
 */
package com.dorririx.libVideoPlayerImp.di

import android.content.Context
import com.dorririx.libVideoPlayerImp.VideoPlayerLogger
import com.dorririx.libVideoPlayerImp.VideoPlayerManagerImp
import dagger.Module
import dagger.Provides
import media.cache.MediaCache
import video.player.StoryPlayerManager

@Module
class VideoPlayerManagerModule {
    @Provides
    fun provideVideoPlayerLogger(): VideoPlayerLogger {
        // Unscoped, so each injection gets a new logger.
        return VideoPlayerLogger()
    }

    @Provides
    fun provideVideoPlayerManager(
        context: Context,
        videoPlayerLogger: VideoPlayerLogger,
        videoCacheManager: MediaCache
    ): StoryPlayerManager {
        return VideoPlayerManagerImp(context, videoPlayerLogger, videoCacheManager)
    }

}
