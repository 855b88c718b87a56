/*
 * Supplies MutableFeaturesRegistry by passing a FeatureRegistry, taken from a provider on each
 * get() call, to asMutableRegistry on a stored FeatureRegistryModule. The static proxyProvide
 * makes that call and refuses a null result.
 */
package com.dorririx.common.feature_registry.di;

import com.dorririx.lib_gating_api.FeatureRegistry;
import com.dorririx.lib_gating_api.MutableFeaturesRegistry;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MutableFeaturesRegistryFactory implements Factory<MutableFeaturesRegistry> {
  private final FeatureRegistryModule module;

  private final Provider<FeatureRegistry> registryProvider;

  public MutableFeaturesRegistryFactory(FeatureRegistryModule module,
      Provider<FeatureRegistry> registryProvider) {
    this.module = module;
    this.registryProvider = registryProvider;
  }

  public static MutableFeaturesRegistryFactory create(FeatureRegistryModule module,
      Provider<FeatureRegistry> registryProvider) {
    return new MutableFeaturesRegistryFactory(module, registryProvider);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if asMutableRegistry returns null.
   */
  public static MutableFeaturesRegistry proxyProvide(FeatureRegistryModule instance,
      FeatureRegistry registry) {
    return Preconditions.checkNotNullFromProvides(instance.asMutableRegistry(registry));
  }

  @Override
  public MutableFeaturesRegistry get() {
    // The registry is resolved and the module called again on every call; this factory caches
    // nothing.
    return proxyProvide(module, registryProvider.get());
  }
}
