package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import app.gating.ShopTabFeatures;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies ShopTabFeatures via provideShopTabFeature.
 */
public final class FeatureGateAltFactory implements Factory<ShopTabFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  public FeatureGateAltFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  public static FeatureGateAltFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    return new FeatureGateAltFactory(module, preferencesProvider, featureMapHolderProvider, featureEnvironmentProvider);
  }

  public static ShopTabFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideShopTabFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public ShopTabFeatures get() {
    return proxyProvide(module, preferencesProvider.get(), featureMapHolderProvider.get(), featureEnvironmentProvider.get());
  }
}
