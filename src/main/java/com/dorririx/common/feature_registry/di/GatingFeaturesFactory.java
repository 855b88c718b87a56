package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.GatingFeatures;
import inject.Lazy;

/**
 * Supplies GatingFeatures. The module method behind it is provideNetworkFeature, not one named
 * after the type.
 */
public final class GatingFeaturesFactory implements Factory<GatingFeatures> {
  private final FeatureRegistryModule module;

  private final Lazy<SharedPreferences> preferencesProvider;

  private final Lazy<FeatureMapHolder> gatingProvider;

  private final Lazy<FeatureEnvironment> gatingApiProvider;

  public GatingFeaturesFactory(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static GatingFeaturesFactory create(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    return new GatingFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Static, taking already-resolved inputs in the order preferences, feature map holder,
   * environment, as provideNetworkFeature expects.
   */
  public static GatingFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.e(instance.provideNetworkFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public GatingFeatures get() {
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
