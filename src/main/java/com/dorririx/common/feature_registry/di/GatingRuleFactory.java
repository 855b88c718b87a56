package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import app.gating.AnalyticsWorkerFeatures;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies AnalyticsWorkerFeatures via provideAnalyticsWorkerFeature.
 */
public final class GatingRuleFactory implements Factory<AnalyticsWorkerFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  public GatingRuleFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  public static GatingRuleFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    return new GatingRuleFactory(module, preferencesProvider, featureMapHolderProvider, featureEnvironmentProvider);
  }

  public static AnalyticsWorkerFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsWorkerFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AnalyticsWorkerFeatures get() {
    return proxyProvide(module, preferencesProvider.get(), featureMapHolderProvider.get(), featureEnvironmentProvider.get());
  }
}
