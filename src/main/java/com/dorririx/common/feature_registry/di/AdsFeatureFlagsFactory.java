/*
 * Supplies AdsFeatureFlags to the dependency graph by passing a FeatureRegistryModule the
 * SharedPreferences, FeatureMapHolder and FeatureEnvironment taken from three providers. The
 * constructor and create only store these; get() resolves them on every call and routes through
 * the static proxyProvide, which calls provideAdConfigFeature and refuses a null result.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AdsFeatureFlags;
import javax.inject.Provider;

public final class AdsFeatureFlagsFactory implements Factory<AdsFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public AdsFeatureFlagsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AdsFeatureFlagsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new AdsFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Kept static so the module method can be called with values that are already resolved;
   * checkNotNullFromProvides throws a NullPointerException if provideAdConfigFeature returns null.
   */
  public static AdsFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdConfigFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AdsFeatureFlags get() {
    // Arguments are evaluated left to right, so preferences resolve first, then the holder, then
    // the environment; nothing is cached here, so each call reaches the module again.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
