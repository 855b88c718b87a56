/*
 * Dagger factory for the PlaybackStatus binding: get() calls AppModule.provideCache every time
 * with no caching of its own, and provideCache turns a null result into a NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.player.state.PlaybackStatus;

public final class CacheProvider implements Provider<PlaybackStatus> {
  private final AppModule module;

  public CacheProvider(AppModule module) {
    this.module = module;
  }

  public static CacheProvider create(AppModule module) {
    return new CacheProvider(module);
  }

  public static PlaybackStatus provideCache(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCache());
  }

  @Override
  public PlaybackStatus get() {
    return provideCache(module);
  }
}
