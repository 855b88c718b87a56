/*
 * Supplies the CacheKeyProvider returned by AppModule.provideInitParams, through get() or the
 * static provideEi; nothing is cached here, and a null from the module throws rather than being
 * handed on.
 */
package com.dorririx.injector.di;

import cache.keys.CacheKeyProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EiProviderFactory implements Factory<CacheKeyProvider> {
  private final AppModule module;

  public EiProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public CacheKeyProvider get() {
    return provideEi(module);
  }

  public static EiProviderFactory create(AppModule module) {
    return new EiProviderFactory(module);
  }

  public static CacheKeyProvider provideEi(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideInitParams());
  }
}
