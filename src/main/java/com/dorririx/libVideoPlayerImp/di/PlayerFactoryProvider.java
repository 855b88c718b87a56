/*
 * Dagger factory that yields the VideoPlayerLogger from VideoPlayerManagerModule and calls the
 * module on every get. The component wraps it in DoubleCheck so that one instance is shared.
 */
package com.dorririx.libVideoPlayerImp.di;

import com.dorririx.libVideoPlayerImp.VideoPlayerLogger;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerFactoryProvider implements Factory {
  private final VideoPlayerManagerModule module;

  public PlayerFactoryProvider(VideoPlayerManagerModule module) {
    this.module = module;
  }

  public static PlayerFactoryProvider create(VideoPlayerManagerModule module) {
    return new PlayerFactoryProvider(module);
  }

  public static VideoPlayerLogger providePlayer(VideoPlayerManagerModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoPlayerLogger());
  }

  @Override
  public VideoPlayerLogger get() {
    return providePlayer(module);
  }
}
