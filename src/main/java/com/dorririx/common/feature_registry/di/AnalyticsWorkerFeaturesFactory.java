/*
 * Turns three providers and a FeatureRegistryModule into AnalyticsWorkerFeatures: get() resolves
 * SharedPreferences, FeatureMapHolder and FeatureEnvironment, in that order, and passes them to
 * proxyProvide. proxyProvide calls provideAnalyticsWorkerFeature on the module and only returns a
 * non-null value.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AnalyticsWorkerFeatures;
import javax.inject.Provider;

/**
 * Supplies AnalyticsWorkerFeatures via provideAnalyticsWorkerFeature. The constructor stores the
 * three provider inputs and resolves none.
 */
public final class AnalyticsWorkerFeaturesFactory implements Factory<AnalyticsWorkerFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  /**
   * Supplies the FeatureEnvironment, the last argument of the module method.
   */
  private final Provider<FeatureEnvironment> gatingApiProvider;

  public AnalyticsWorkerFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  /**
   * Builds the factory from the same arguments the constructor takes, in the same order.
   */
  public static AnalyticsWorkerFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new AnalyticsWorkerFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Throws NullPointerException through checkNotNullFromProvides when
   * provideAnalyticsWorkerFeature yields null, so an injected AnalyticsWorkerFeatures is never
   * null.
   */
  public static AnalyticsWorkerFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsWorkerFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AnalyticsWorkerFeatures get() {
    // No result is kept between calls; each call runs the three lookups and the module method
    // again.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
