/*
 * Dagger factory that builds BlendAdsViewCacheImpl from three providers for a context, the remote
 * config reader and ad preferences. get pulls a value from each provider and constructs a new
 * instance. Construction immediately reads and parses the ads config.
 */
package com.inmobi.blend.ads.cache;

import android.content.Context;

import com.inmobi.blend.ads.firebase.InitFirebaseRemoteConfig;
import com.inmobi.blend.ads.utils.BlendAdUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BlendAdsViewCacheImpl_Factory implements Factory<BlendAdsViewCacheImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<InitFirebaseRemoteConfig> configInitializerProvider;

  private final Provider<BlendAdUtils> prefUtilsProvider;

  public BlendAdsViewCacheImpl_Factory(Provider<Context> contextProvider,
      Provider<InitFirebaseRemoteConfig> configInitializerProvider,
      Provider<BlendAdUtils> prefUtilsProvider) {
    this.contextProvider = contextProvider;
    this.configInitializerProvider = configInitializerProvider;
    this.prefUtilsProvider = prefUtilsProvider;
  }

  @Override
  public BlendAdsViewCacheImpl get() {
    // Each call constructs a new cache and repeats the config read; any sharing of one instance
    // must come from the injection setup.
    return newInstance(contextProvider.get(), configInitializerProvider.get(), prefUtilsProvider.get());
  }

  /**
   * Static entry point that wraps the providers without resolving any of them yet.
   */
  public static BlendAdsViewCacheImpl_Factory create(Provider<Context> contextProvider,
      Provider<InitFirebaseRemoteConfig> configInitializerProvider,
      Provider<BlendAdUtils> prefUtilsProvider) {
    return new BlendAdsViewCacheImpl_Factory(contextProvider, configInitializerProvider, prefUtilsProvider);
  }

  /**
   * Builds the cache directly from given values, bypassing the providers. It can reach the
   * package-private constructor because it is in the same package.
   */
  public static BlendAdsViewCacheImpl newInstance(Context context,
      InitFirebaseRemoteConfig remoteConfig, BlendAdUtils prefUtils) {
    return new BlendAdsViewCacheImpl(context, remoteConfig, prefUtils);
  }
}
