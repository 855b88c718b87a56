/*
 * Builds LiveHostFeatures for the graph: get() resolves a SharedPreferences, a FeatureMapHolder
 * and a FeatureEnvironment, in that order, and passes them with the stored FeatureRegistryModule
 * to proxyProvide. That static method calls provideLiveHostFeature and passes on only a non-null
 * result.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.LiveHostFeatures;
import javax.inject.Provider;

/**
 * Supplies LiveHostFeatures via provideLiveHostFeature. The three provider inputs are only stored
 * here, so none is resolved when the factory is built.
 */
public final class LiveHostFeaturesFactory implements Factory<LiveHostFeatures> {
  private final FeatureRegistryModule module;

  /**
   * Supplies the SharedPreferences given as the module method's first argument.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public LiveHostFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  /**
   * Same effect as the public constructor, taking the arguments in the same order.
   */
  public static LiveHostFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new LiveHostFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Static, so the module call can run with values resolved elsewhere; checkNotNullFromProvides
   * throws NullPointerException on a null return.
   */
  public static LiveHostFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideLiveHostFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public LiveHostFeatures get() {
    // Every call redoes the lookups and the module call, with no caching here.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
