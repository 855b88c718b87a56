package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AgeGatingFeatureFlags;
import inject.Lazy;

/**
 * Supplies AgeGatingFeatureFlags via provideAgeGatingFeature. The three Lazy inputs are stored
 * unresolved at construction.
 */
public final class AgeGatingFeatureFlagsFactory implements Factory<AgeGatingFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Lazy<SharedPreferences> preferencesProvider;

  /**
   * This holds the FeatureMapHolder input. The FeatureEnvironment comes from gatingApiProvider.
   */
  private final Lazy<FeatureMapHolder> gatingProvider;

  private final Lazy<FeatureEnvironment> gatingApiProvider;

  public AgeGatingFeatureFlagsFactory(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AgeGatingFeatureFlagsFactory create(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    return new AgeGatingFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Static, so callers with resolved inputs need no factory instance. The order is preferences,
   * feature map holder, environment.
   */
  public static AgeGatingFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.e(instance.provideAgeGatingFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AgeGatingFeatureFlags get() {
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
