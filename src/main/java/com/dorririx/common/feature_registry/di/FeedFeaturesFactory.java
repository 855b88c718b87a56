package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import app.gating.FeedFeatures;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies FeedFeatures via provideBffFeature.
 */
public final class FeedFeaturesFactory implements Factory<FeedFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  public FeedFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  public static FeedFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    return new FeedFeaturesFactory(module, preferencesProvider, featureMapHolderProvider, featureEnvironmentProvider);
  }

  public static FeedFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideBffFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public FeedFeatures get() {
    return proxyProvide(module, preferencesProvider.get(), featureMapHolderProvider.get(), featureEnvironmentProvider.get());
  }
}
