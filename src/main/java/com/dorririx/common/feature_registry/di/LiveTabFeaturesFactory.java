/*
 * Creates LiveTabFeatures for injection from provideLiveTabFeature on a stored
 * FeatureRegistryModule, fed by three providers for SharedPreferences, FeatureMapHolder and
 * FeatureEnvironment. get() resolves them in that order and hands them to the static proxyProvide,
 * which makes the module call and enforces a non-null result.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.LiveTabFeatures;
import javax.inject.Provider;

/**
 * Supplies LiveTabFeatures via provideLiveTabFeature. The stored provider inputs are resolved only
 * inside get().
 */
public final class LiveTabFeaturesFactory implements Factory<LiveTabFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the FeatureMapHolder passed as the module method's second argument.
   */
  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public LiveTabFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static LiveTabFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new LiveTabFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Runs without a factory instance when values are already resolved; a null from
   * provideLiveTabFeature makes checkNotNullFromProvides throw NullPointerException.
   */
  public static LiveTabFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideLiveTabFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public LiveTabFeatures get() {
    // A provider that throws stops the call before the module runs; no result is cached between
    // calls.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
