/*
 * Builds AgeGatingFeatureFlags on demand: get() pulls one SharedPreferences, one FeatureMapHolder
 * and one FeatureEnvironment from the stored providers and hands them, with the stored module, to
 * proxyProvide. That static method forwards to provideAgeGatingFeature and lets the result through
 * only when it is non-null.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AgeGatingFeatureFlags;
import javax.inject.Provider;

/**
 * Supplies AgeGatingFeatureFlags via provideAgeGatingFeature. The three provider inputs are stored
 * unresolved at construction.
 */
public final class AgeGatingFeatureFlagsFactory implements Factory<AgeGatingFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the FeatureMapHolder passed as the module method's second argument.
   */
  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public AgeGatingFeatureFlagsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AgeGatingFeatureFlagsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new AgeGatingFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * A null from provideAgeGatingFeature makes checkNotNullFromProvides throw NullPointerException
   * instead of injecting null.
   */
  public static AgeGatingFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAgeGatingFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AgeGatingFeatureFlags get() {
    // Every call repeats the provider lookups and the module call, so whether callers share one
    // instance is up to the providers and the module.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
