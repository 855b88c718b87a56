/*
 * Supplies ExploreTabFeatureFlags to the graph from provideRootTabsFeature on a stored
 * FeatureRegistryModule. Its three providers stay unresolved until get(), which resolves
 * SharedPreferences, FeatureMapHolder and FeatureEnvironment in order and passes them to the
 * static proxyProvide for the module call and a null check.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.ExploreTabFeatureFlags;
import javax.inject.Provider;

public final class ExploreTabFeatureFlagsFactory implements Factory<ExploreTabFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public ExploreTabFeatureFlagsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static ExploreTabFeatureFlagsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new ExploreTabFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Calls provideRootTabsFeature, whose name differs from the returned ExploreTabFeatureFlags
   * type; a null return makes checkNotNullFromProvides throw NullPointerException.
   */
  public static ExploreTabFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideRootTabsFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public ExploreTabFeatureFlags get() {
    // The result is built through the module method on every call; this factory holds no cached
    // instance, so reuse depends on the providers and the module.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
