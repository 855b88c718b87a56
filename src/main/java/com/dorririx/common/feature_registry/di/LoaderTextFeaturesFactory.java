/*
 * Provides LoaderTextFeatures to the graph by calling provideLoaderTextFeature on a stored
 * FeatureRegistryModule with SharedPreferences, FeatureMapHolder and FeatureEnvironment values.
 * Construction only stores the module and three providers; get() resolves them on every call and
 * goes through the static proxyProvide and its null check.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.LoaderTextFeatures;
import javax.inject.Provider;

public final class LoaderTextFeaturesFactory implements Factory<LoaderTextFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public LoaderTextFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  /**
   * Static counterpart to the constructor with the same arguments.
   */
  public static LoaderTextFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new LoaderTextFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException when provideLoaderTextFeature returns
   * null, so the graph never receives a null LoaderTextFeatures.
   */
  public static LoaderTextFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoaderTextFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public LoaderTextFeatures get() {
    // Arguments resolve left to right, preferences first and environment last, and the module is
    // called anew each time, with nothing kept here.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
