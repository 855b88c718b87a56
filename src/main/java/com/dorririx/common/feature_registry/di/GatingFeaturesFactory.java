/*
 * Provides GatingFeatures for injection from provideNetworkFeature on a stored
 * FeatureRegistryModule. SharedPreferences, FeatureMapHolder and FeatureEnvironment come from
 * three providers held since construction and are resolved only in get(), which forwards them to
 * the static proxyProvide and its null check.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.GatingFeatures;
import javax.inject.Provider;

public final class GatingFeaturesFactory implements Factory<GatingFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public GatingFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static GatingFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new GatingFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * The module method used is provideNetworkFeature; a null result causes checkNotNullFromProvides
   * to throw NullPointerException rather than inject null.
   */
  public static GatingFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public GatingFeatures get() {
    // Lookups run left to right on each call and the module method runs only after all three
    // succeed; nothing is cached between calls.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
