package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import app.gating.MainFeatureConfig;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies MainFeatureConfig via provideBuzzFeature.
 */
public final class GatingSettingsFactory implements Factory<MainFeatureConfig> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  public GatingSettingsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  public static GatingSettingsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    return new GatingSettingsFactory(module, preferencesProvider, featureMapHolderProvider, featureEnvironmentProvider);
  }

  public static MainFeatureConfig proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideBuzzFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public MainFeatureConfig get() {
    return proxyProvide(module, preferencesProvider.get(), featureMapHolderProvider.get(), featureEnvironmentProvider.get());
  }
}
