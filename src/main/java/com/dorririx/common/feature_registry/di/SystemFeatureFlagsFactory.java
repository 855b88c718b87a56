package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.SystemFeatureFlags;
import inject.Lazy;

/**
 * Supplies SystemFeatureFlags. The module method behind it is provideNumeralSystemFeature, not one
 * named after the type.
 */
public final class SystemFeatureFlagsFactory implements Factory<SystemFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Lazy<SharedPreferences> preferencesProvider;

  private final Lazy<FeatureMapHolder> gatingProvider;

  private final Lazy<FeatureEnvironment> gatingApiProvider;

  public SystemFeatureFlagsFactory(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static SystemFeatureFlagsFactory create(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    return new SystemFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Static entry point for resolved inputs. Their order must match provideNumeralSystemFeature's
   * parameters.
   */
  public static SystemFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.e(instance.provideNumeralSystemFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public SystemFeatureFlags get() {
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
