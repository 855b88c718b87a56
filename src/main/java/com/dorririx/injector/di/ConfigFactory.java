/*
 * Exposes only a static route from AppModule.provideBannerAdProvider to BannerAdsApi. get() always
 * throws IllegalStateException, so getBannerAdProvider calls provideConfig instead.
 */
package com.dorririx.injector.di;

import ads.BannerAdsApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConfigFactory implements Provider<BannerAdsApi> {
  @Override
  public BannerAdsApi get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  /**
   * A null from the module throws NullPointerException.
   */
  public static BannerAdsApi provideConfig(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBannerAdProvider());
  }
}
