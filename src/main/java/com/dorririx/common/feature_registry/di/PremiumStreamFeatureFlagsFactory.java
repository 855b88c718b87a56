/*
 * Supplies PremiumStreamFeatureFlags for injection through providePremiumLiveStreamFeature on a
 * stored FeatureRegistryModule. The module and three providers are kept from construction; get()
 * resolves SharedPreferences, FeatureMapHolder and FeatureEnvironment each time and routes them
 * through the static proxyProvide, which checks the result for null.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.PremiumStreamFeatureFlags;
import javax.inject.Provider;

public final class PremiumStreamFeatureFlagsFactory implements Factory<PremiumStreamFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the FeatureMapHolder, the module method's second argument.
   */
  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public PremiumStreamFeatureFlagsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static PremiumStreamFeatureFlagsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new PremiumStreamFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Forwards to providePremiumLiveStreamFeature; a null answer makes checkNotNullFromProvides
   * throw NullPointerException instead of injecting null.
   */
  public static PremiumStreamFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.providePremiumLiveStreamFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public PremiumStreamFeatureFlags get() {
    // Lookups run in argument order before the module call; with no caching here, each call yields
    // whatever the providers and module return this time.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
