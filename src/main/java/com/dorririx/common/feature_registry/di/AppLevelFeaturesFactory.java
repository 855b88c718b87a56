/*
 * Provides AppLevelFeatures for injection through provideAppGatingFeature on a stored
 * FeatureRegistryModule. The constructor keeps the module and three providers; get() resolves
 * SharedPreferences, FeatureMapHolder and FeatureEnvironment on each call and passes them through
 * the static proxyProvide, which turns a null module result into an exception.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.AppLevelFeatures;
import javax.inject.Provider;

public final class AppLevelFeaturesFactory implements Factory<AppLevelFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public AppLevelFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static AppLevelFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new AppLevelFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * The module method called here is provideAppGatingFeature, not one named after
   * AppLevelFeatures; checkNotNullFromProvides throws NullPointerException if it returns null.
   */
  public static AppLevelFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppGatingFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public AppLevelFeatures get() {
    // Providers are resolved left to right before the module runs, so a failure in any of them
    // means the module is never called.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
