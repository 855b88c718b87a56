package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.PremiumStreamFeatureFlags;
import inject.Lazy;

/**
 * Supplies PremiumStreamFeatureFlags. The module method behind it is
 * providePremiumLiveStreamFeature, not one named after the type.
 */
public final class PremiumStreamFeatureFlagsFactory implements Factory<PremiumStreamFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Lazy<SharedPreferences> preferencesProvider;

  private final Lazy<FeatureMapHolder> gatingProvider;

  private final Lazy<FeatureEnvironment> gatingApiProvider;

  public PremiumStreamFeatureFlagsFactory(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static PremiumStreamFeatureFlagsFactory create(FeatureRegistryModule module,
      Lazy<SharedPreferences> preferencesProvider, Lazy<FeatureMapHolder> gatingProvider,
      Lazy<FeatureEnvironment> gatingApiProvider) {
    return new PremiumStreamFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Static entry point taking already-resolved inputs. Their order must match
   * providePremiumLiveStreamFeature: preferences, feature map holder, environment.
   */
  public static PremiumStreamFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.e(instance.providePremiumLiveStreamFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public PremiumStreamFeatureFlags get() {
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
