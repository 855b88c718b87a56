/*
 * Turns AppModule.provideDeviceIdProvider into a Provider of DeviceIdProvider. It stores only the
 * module, and the component caches the result for getFeatureConfig.
 */
package com.dorririx.injector.di;

import analytics.core.DeviceIdProvider;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class HealthFactory implements Provider<DeviceIdProvider> {
  private final AppModule component;

  public HealthFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public DeviceIdProvider get() {
    return provideHealth(component);
  }

  public static HealthFactory create(AppModule component) {
    return new HealthFactory(component);
  }

  public static DeviceIdProvider provideHealth(AppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceIdProvider());
  }
}
