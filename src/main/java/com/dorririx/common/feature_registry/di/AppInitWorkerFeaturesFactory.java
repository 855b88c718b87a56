/*
 * Delivers AppInitWorkerFeatures to the graph. When get() runs it draws a SharedPreferences, a
 * FeatureMapHolder and a FeatureEnvironment from the stored providers, in that order, and hands
 * them with the stored module to the static proxyProvide, which calls provideAppInitWorkerFeature
 * and checks the result for null.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AppInitWorkerFeatures;
import javax.inject.Provider;

/**
 * Supplies AppInitWorkerFeatures via provideAppInitWorkerFeature. The three provider inputs are only
 * stored at construction.
 */
public final class AppInitWorkerFeaturesFactory implements Factory<AppInitWorkerFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the FeatureMapHolder, the module method's middle argument.
   */
  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public AppInitWorkerFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AppInitWorkerFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new AppInitWorkerFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Static so the module call and its null check can run without a factory; a null return makes
   * checkNotNullFromProvides throw NullPointerException.
   */
  public static AppInitWorkerFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppInitWorkerFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AppInitWorkerFeatures get() {
    // Nothing is memoized: repeated calls repeat both the provider lookups and the module call,
    // and a provider that throws stops the call before the module runs.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
