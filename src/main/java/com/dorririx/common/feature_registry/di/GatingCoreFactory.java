/*
 * Supplies FeatureMapHolder by calling createFeatureHolder on a stored FeatureRegistryModule, a
 * call that takes no inputs.
 */
package com.dorririx.common.feature_registry.di;

import com.dorririx.lib_gating_impl.FeatureMapHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GatingCoreFactory implements Factory<FeatureMapHolder> {
  private final FeatureRegistryModule module;

  public GatingCoreFactory(FeatureRegistryModule module) {
    this.module = module;
  }

  public static GatingCoreFactory create(FeatureRegistryModule module) {
    return new GatingCoreFactory(module);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException if createFeatureHolder returns null.
   */
  public static FeatureMapHolder proxyProvide(FeatureRegistryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.createFeatureHolder());
  }

  @Override
  public FeatureMapHolder get() {
    // Calls the module again on every call; this factory keeps no instance.
    return proxyProvide(module);
  }
}
