package com.dorririx.injector.di;

import com.dorririx.core.util.ActivityLifecycleTracker;
import dagger.internal.Preconditions;
import dagger.internal.c_2;

/**
 * Supplies ActivityLifecycleTracker from AppModule.provideDeviceInfoProvider. Each get() goes back
 * to the module and keeps no value here.
 */
public final class UtilRegistryFactory implements c_2<ActivityLifecycleTracker> {
  private final AppModule component;

  public UtilRegistryFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public ActivityLifecycleTracker get() {
    return provideUtilRegistry(component);
  }

  public static UtilRegistryFactory create(AppModule component) {
    return new UtilRegistryFactory(component);
  }

  public static ActivityLifecycleTracker provideUtilRegistry(AppModule instance) {
    return Preconditions.e(instance.provideDeviceInfoProvider());
  }
}
