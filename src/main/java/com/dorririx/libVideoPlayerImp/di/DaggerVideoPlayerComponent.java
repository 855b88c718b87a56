/*
 * Builds the video player component from caller-supplied VideoPlayerDependencies, wiring two
 * module instances and dependency-backed providers into one graph. The builder must receive the
 * dependencies before build, and the component creates its providers once in initialize. A single
 * StoryPlayerManager is created lazily on first request. It is shared by getStoryPlayerManager and
 * by every VideoPlayer that getVideoPlayerDataBinding makes. The logger it needs is likewise
 * created only once.
 */
package com.dorririx.libVideoPlayerImp.di;

import android.content.Context;
import com.dorririx.libVideoPlayerApi.VideoPlayer;
import com.dorririx.libVideoPlayerImp.VideoPlayerLogger;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import media.cache.MediaCache;
import video.player.StoryPlayerManager;

public final class DaggerVideoPlayerComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private VideoPlayerManagerModule playerModule;

    private VideoPlayerDataBindingModule apiModule;

    private VideoPlayerDependencies dependencies;

    private Builder() {
    }

    /**
     * Rejects null at once with a NullPointerException, so build can never see a null that was
     * passed in explicitly.
     */
    public Builder videoPlayerDependencies(VideoPlayerDependencies dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * Modules that are still null are created with their no-argument constructors. The
     * dependencies have no default, so build throws IllegalStateException if
     * videoPlayerDependencies was never called.
     */
    public VideoPlayerComponent build() {
      if (playerModule == null) {
        this.playerModule = new VideoPlayerManagerModule();
      }
      if (apiModule == null) {
        this.apiModule = new VideoPlayerDataBindingModule();
      }
      Preconditions.checkBuilderRequirement(dependencies, VideoPlayerDependencies.class);
      return new VideoPlayerComponentImpl(playerModule, apiModule, dependencies);
    }
  }

  private static final class VideoPlayerComponentImpl extends VideoPlayerComponent {
    private final VideoPlayerDataBindingModule apiModule;

    private final VideoPlayerDependencies dependencies;

    private final VideoPlayerComponentImpl self = this;

    private Provider<Context> contextProvider;

    private Provider<VideoPlayerLogger> providePlayerProvider;

    private Provider<MediaCache> mediaCacheProvider;

    private Provider<StoryPlayerManager> provideServiceProvider;

    private VideoPlayerComponentImpl(VideoPlayerManagerModule playerModuleParam,
        VideoPlayerDataBindingModule apiModuleParam, VideoPlayerDependencies dependenciesParam) {

      this.apiModule = apiModuleParam;
      this.dependencies = dependenciesParam;
      initialize(playerModuleParam, apiModuleParam, dependenciesParam);

    }

    private void initialize(final VideoPlayerManagerModule playerModuleParam,
        final VideoPlayerDataBindingModule apiModuleParam,
        final VideoPlayerDependencies dependenciesParam) {
      // Order matters here: these three providers are assigned before
      // ProvidesServiceFactory.create captures them. It stores the field values as they are at
      // that moment, so moving these lines later would hand it nulls.
      this.contextProvider = new VideoPlayerComponentImpl.ContextProvider(dependenciesParam);
      // DoubleCheck memoizes the factory, so provideVideoPlayerLogger runs at most once per
      // component, even across threads.
      this.providePlayerProvider = DoubleCheck.provider(PlayerFactoryProvider.create(playerModuleParam));
      this.mediaCacheProvider = new DependencyProvider(dependenciesParam);
      this.provideServiceProvider = DoubleCheck.provider(ProvidesServiceFactory.create(playerModuleParam, contextProvider, providePlayerProvider, mediaCacheProvider));
    }

    @Override
    public VideoPlayer getVideoPlayerDataBinding() {
      // Not cached: each call runs provideVideoPlayerDataBinding again and reads context and cache
      // straight from the dependencies. The StoryPlayerManager argument is the component's one
      // shared instance.
      return VideoPlayerApiFactory.providePlayerApi(apiModule, Preconditions.checkNotNullFromComponent(dependencies.getContext()), provideServiceProvider.get(), Preconditions.checkNotNullFromComponent(dependencies.getVideoCacheManager()));
    }

    @Override
    public StoryPlayerManager getStoryPlayerManager() {
      return provideServiceProvider.get();
    }

    private static final class ContextProvider implements Provider<Context> {
      private final VideoPlayerDependencies dependencies;

      ContextProvider(VideoPlayerDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public Context get() {
        // Reads the dependency on each get without caching, and throws NullPointerException if it
        // returns null. Its only consumer is the memoized service provider.
        return Preconditions.checkNotNullFromComponent(dependencies.getContext());
      }
    }

    private static final class DependencyProvider implements Provider<MediaCache> {
      private final VideoPlayerDependencies dependencies;

      DependencyProvider(VideoPlayerDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public MediaCache get() {
        return Preconditions.checkNotNullFromComponent(dependencies.getVideoCacheManager());
      }
    }
  }
}
