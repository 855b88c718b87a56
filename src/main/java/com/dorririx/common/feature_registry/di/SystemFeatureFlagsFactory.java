/*
 * Supplies SystemFeatureFlags to the graph from provideNumeralSystemFeature on a stored
 * FeatureRegistryModule. get() resolves SharedPreferences, FeatureMapHolder and FeatureEnvironment
 * from three stored providers on every call and hands them to the static proxyProvide, which
 * performs the module call and a null check.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.SystemFeatureFlags;
import javax.inject.Provider;

public final class SystemFeatureFlagsFactory implements Factory<SystemFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  /**
   * Supplies the FeatureEnvironment, the module method's last argument.
   */
  private final Provider<FeatureEnvironment> gatingApiProvider;

  public SystemFeatureFlagsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  public static SystemFeatureFlagsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new SystemFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * The module method called is provideNumeralSystemFeature; a null return makes
   * checkNotNullFromProvides throw NullPointerException.
   */
  public static SystemFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideNumeralSystemFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public SystemFeatureFlags get() {
    // A provider failure stops the call before the module runs; otherwise the module is called
    // again each time, since this factory caches nothing.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
