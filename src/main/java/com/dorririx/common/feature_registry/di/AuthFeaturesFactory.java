/*
 * Creates AuthFeatures for the dependency graph by calling provideAuthScreensFeature on a
 * FeatureRegistryModule with values from three providers. Only get() touches the providers, once
 * each per call, then goes through the static proxyProvide, which allows no null result.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AuthFeatures;
import javax.inject.Provider;

public final class AuthFeaturesFactory implements Factory<AuthFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public AuthFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AuthFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new AuthFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Resolved values go straight to provideAuthScreensFeature; a null answer leads
   * checkNotNullFromProvides to throw NullPointerException.
   */
  public static AuthFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAuthScreensFeature(preferences, featureMapHolder, featureEnvironment));
  }

  /**
   * Each call asks the providers for SharedPreferences, FeatureMapHolder and FeatureEnvironment in
   * that order and calls the module again; any sharing of the result rests on those providers and
   * the module.
   */
  @Override
  public AuthFeatures get() {
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
