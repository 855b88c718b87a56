/*
 * Produces ProfileShopFeatures by passing the shared preferences, the feature map holder and the
 * feature environment to the module's provideGuestConfigFeature. The constructor and create only
 * store the module and the three providers. get() resolves the providers in that order and hands
 * the values to proxyProvide, which calls the module and rejects a null result with a
 * NullPointerException.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;

import app.gating.ProfileShopFeatures;

import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GatingStoreFactory implements Provider<ProfileShopFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  public GatingStoreFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  @Override
  public ProfileShopFeatures get() {
    // Nothing is cached here: each call resolves all three providers and calls the module again.
    // EngagementScope wraps this factory in DoubleCheck, so there the module method yields one
    // kept instance per component.
    return proxyProvide(module, sharedPreferencesProvider.get(), featureMapHolderProvider.get(), featureEnvironmentProvider.get());
  }

  public static GatingStoreFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    return new GatingStoreFactory(module, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider);
  }

  public static ProfileShopFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences sharedPreferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideGuestConfigFeature(sharedPreferences, featureMapHolder, featureEnvironment));
  }
}
