/*
 * Static helper that turns the data-binding module's output into a VideoPlayer. It passes context,
 * shared manager and cache straight through and rejects a null result with NullPointerException.
 */
package com.dorririx.libVideoPlayerImp.di;

import android.content.Context;
import com.dorririx.libVideoPlayerApi.VideoPlayer;
import dagger.internal.Preconditions;
import media.cache.MediaCache;
import video.player.StoryPlayerManager;

public final class VideoPlayerApiFactory {
  public static VideoPlayer providePlayerApi(VideoPlayerDataBindingModule instance,
      Context context, StoryPlayerManager storyPlayerManager, MediaCache mediaCache) {
    return Preconditions.checkNotNullFromProvides(instance.provideVideoPlayerDataBinding(context, storyPlayerManager, mediaCache));
  }
}
