/*
 * Supplies LivePwaFeatures to the graph by calling provideLivePwaFeature on a stored
 * FeatureRegistryModule. get() resolves SharedPreferences, FeatureMapHolder and FeatureEnvironment
 * from the providers in that order on every call, then goes through the static proxyProvide, which
 * rejects a null result.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.LivePwaFeatures;
import javax.inject.Provider;

/**
 * Supplies LivePwaFeatures via provideLivePwaFeature. The constructor only stores the provider inputs
 * and resolves none of them.
 */
public final class LivePwaFeaturesFactory implements Factory<LivePwaFeatures> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  /**
   * Supplies the FeatureEnvironment passed as the module method's last argument.
   */
  private final Provider<FeatureEnvironment> gatingApiProvider;

  public LivePwaFeaturesFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static LivePwaFeaturesFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new LivePwaFeaturesFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * If provideLivePwaFeature returns null, checkNotNullFromProvides throws NullPointerException,
   * so callers never receive a null LivePwaFeatures.
   */
  public static LivePwaFeatures proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideLivePwaFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public LivePwaFeatures get() {
    // Repeated calls repeat the provider lookups and the module call; any single shared instance
    // must come from the providers or the module, and a throwing provider stops the call early.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
