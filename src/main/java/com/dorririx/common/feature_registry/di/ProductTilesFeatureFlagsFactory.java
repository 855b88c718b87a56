/*
 * Builds ProductTilesFeatureFlags for the graph from provideProductTilesFeature on a stored
 * FeatureRegistryModule. Three providers, held since construction, yield SharedPreferences,
 * FeatureMapHolder and FeatureEnvironment only when get() runs; get() then passes them to the
 * static proxyProvide, which makes the module call and rejects null.
 */
package com.dorririx.common.feature_registry.di;

import android.content.SharedPreferences;
import com.dorririx.lib_gating_api.FeatureEnvironment;
import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.gating.ProductTilesFeatureFlags;
import javax.inject.Provider;

public final class ProductTilesFeatureFlagsFactory implements Factory<ProductTilesFeatureFlags> {
  private final FeatureRegistryModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<FeatureMapHolder> gatingProvider;

  private final Provider<FeatureEnvironment> gatingApiProvider;

  public ProductTilesFeatureFlagsFactory(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gatingProvider = gatingProvider;
    this.gatingApiProvider = gatingApiProvider;
  }

  /**
   * Static counterpart to the constructor, same arguments in the same order.
   */
  public static ProductTilesFeatureFlagsFactory create(FeatureRegistryModule module,
      Provider<SharedPreferences> preferencesProvider, Provider<FeatureMapHolder> gatingProvider,
      Provider<FeatureEnvironment> gatingApiProvider) {
    return new ProductTilesFeatureFlagsFactory(module, preferencesProvider, gatingProvider, gatingApiProvider);
  }

  /**
   * Callable without a factory when the inputs are already resolved; checkNotNullFromProvides
   * throws NullPointerException if the module returns null.
   */
  public static ProductTilesFeatureFlags proxyProvide(FeatureRegistryModule instance,
      SharedPreferences preferences, FeatureMapHolder featureMapHolder,
      FeatureEnvironment featureEnvironment) {
    return Preconditions.checkNotNullFromProvides(instance.provideProductTilesFeature(preferences, featureMapHolder, featureEnvironment));
  }

  @Override
  public ProductTilesFeatureFlags get() {
    // Each call resolves preferences, then the holder, then the environment, and calls the module
    // again; nothing is cached between calls.
    return proxyProvide(module, preferencesProvider.get(), gatingProvider.get(), gatingApiProvider.get());
  }
}
