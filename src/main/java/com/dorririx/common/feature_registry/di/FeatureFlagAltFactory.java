package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import app.gating.DeleteUserFeatureConfig;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies DeleteUserFeatureConfig via provideDeleteUserFeature.
 */
public final class FeatureFlagAltFactory implements Factory<DeleteUserFeatureConfig> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  public FeatureFlagAltFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  public static FeatureFlagAltFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    return new FeatureFlagAltFactory(module, preferencesProvider, featureMapHolderProvider, featureEnvironmentProvider);
  }

  public static DeleteUserFeatureConfig proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideDeleteUserFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public DeleteUserFeatureConfig get() {
    return proxyProvide(module, preferencesProvider.get(), featureMapHolderProvider.get(), featureEnvironmentProvider.get());
  }
}
