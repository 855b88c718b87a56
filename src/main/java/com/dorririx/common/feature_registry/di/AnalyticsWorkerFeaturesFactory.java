package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AnalyticsWorkerFeatures;
import inject.Lazy;

/**
 * Supplies AnalyticsWorkerFeatures via provideAnalyticsWorkerFeature. The constructor stores the
 * three Lazy inputs and resolves none.
 */
public final class AnalyticsWorkerFeaturesFactory implements Factory<AnalyticsWorkerFeatures> {
  private final FeatureRegistryModule module;

  private final Lazy<SharedPreferences> preferencesProvider;

  private final Lazy<FeatureMapHolder> gatingProvider;

  private final Lazy<FeatureEnvironment> gatingApiProvider;

  public AnalyticsWorkerFeaturesFactory(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AnalyticsWorkerFeaturesFactory create(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    return new AnalyticsWorkerFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Can be called without a factory instance. Arguments pass through unchanged in the order
   * preferences, feature map holder, environment.
   */
  public static AnalyticsWorkerFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.e(instance.provideAnalyticsWorkerFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AnalyticsWorkerFeatures get() {
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
