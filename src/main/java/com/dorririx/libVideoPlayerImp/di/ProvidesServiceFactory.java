/*
 * Dagger factory that builds a StoryPlayerManager by pulling context, logger and media cache from
 * their providers and passing them to VideoPlayerManagerModule. Each get asks all three providers
 * afresh and calls the module again. Any sharing comes from the caller wrapping this factory, as
 * the video player component does with DoubleCheck.
 */
package com.dorririx.libVideoPlayerImp.di;

import android.content.Context;
import com.dorririx.libVideoPlayerImp.VideoPlayerLogger;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import media.cache.MediaCache;
import video.player.StoryPlayerManager;

public final class ProvidesServiceFactory implements Factory {
  private final VideoPlayerManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<VideoPlayerLogger> playerProvider;

  private final Provider<MediaCache> mediaCacheProvider;

  public ProvidesServiceFactory(VideoPlayerManagerModule module, Provider<Context> contextProvider,
      Provider<VideoPlayerLogger> playerProvider, Provider<MediaCache> mediaCacheProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.playerProvider = playerProvider;
    this.mediaCacheProvider = mediaCacheProvider;
  }

  public static ProvidesServiceFactory create(VideoPlayerManagerModule module,
      Provider<Context> contextProvider, Provider<VideoPlayerLogger> playerProvider,
      Provider<MediaCache> mediaCacheProvider) {
    return new ProvidesServiceFactory(module, contextProvider, playerProvider, mediaCacheProvider);
  }

  public static StoryPlayerManager provideService(VideoPlayerManagerModule instance,
      Context context, VideoPlayerLogger videoPlayer, MediaCache mediaCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideVideoPlayerManager(context, videoPlayer, mediaCache));
  }

  @Override
  public StoryPlayerManager get() {
    // Arguments are evaluated left to right, so a failing context provider stops the logger and
    // cache providers from being reached. A null result from the module throws
    // NullPointerException.
    return provideService(module, contextProvider.get(), playerProvider.get(), mediaCacheProvider.get());
  }
}
