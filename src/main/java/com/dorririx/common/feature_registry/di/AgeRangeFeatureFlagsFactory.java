/*
 * Produces AgeRangeFeatureFlags for injection by calling provideAgeRangesFeature on a stored
 * FeatureRegistryModule with a SharedPreferences, a FeatureMapHolder and a FeatureEnvironment.
 * Each input comes from a provider held since construction and is resolved only when get() runs,
 * which then goes through the static proxyProvide and its null check.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AgeRangeFeatureFlags;
import javax.inject.Provider;

public final class AgeRangeFeatureFlagsFactory implements Factory<AgeRangeFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public AgeRangeFeatureFlagsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AgeRangeFeatureFlagsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new AgeRangeFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Usable without a factory instance when the three values are already at hand; a null module
   * result raises NullPointerException from checkNotNullFromProvides.
   */
  public static AgeRangeFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAgeRangesFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AgeRangeFeatureFlags get() {
    // Resolution order follows argument order: preferences, holder, environment; a provider that
    // throws stops the call before the module runs.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
