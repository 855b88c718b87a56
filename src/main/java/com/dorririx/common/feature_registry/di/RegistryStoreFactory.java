/*
 * Makes LiveFeatureGates through the module's provideLiveFeature, fed with the shared preferences,
 * the feature map holder and the feature environment. create and the constructor store the four
 * references. get() resolves the three providers in order and hands them to proxyProvide, which
 * can also be called directly with ready values.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;

import app.gating.LiveFeatureGates;

import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class RegistryStoreFactory implements Provider<LiveFeatureGates> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<FeatureMapHolder> featureMapHolderProvider;

  private final Provider<FeatureEnvironment> featureEnvironmentProvider;

  public RegistryStoreFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.featureMapHolderProvider = featureMapHolderProvider;
    this.featureEnvironmentProvider = featureEnvironmentProvider;
  }

  @Override
  public LiveFeatureGates get() {
    // If one provider throws, later ones are not called and the module is never reached. No result
    // is kept, so each call builds a new object.
    return proxyProvide(module, sharedPreferencesProvider.get(), featureMapHolderProvider.get(), featureEnvironmentProvider.get());
  }

  public static RegistryStoreFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<FeatureMapHolder> featureMapHolderProvider,
      Provider<FeatureEnvironment> featureEnvironmentProvider) {
    return new RegistryStoreFactory(module, sharedPreferencesProvider, featureMapHolderProvider, featureEnvironmentProvider);
  }

  public static LiveFeatureGates proxyProvide(FeatureRegistryModule instance,
      SharedPreferences sharedPreferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    // checkNotNullFromProvides turns a null result from provideLiveFeature into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLiveFeature(sharedPreferences, featureMapHolder, featureEnvironment));
  }
}
