/*
 * Stores only the module and forwards it through the static provideUtilRegistry, which callers may
 * use directly. The component wraps this factory in DoubleCheck, so getDeviceInfoProvider returns
 * the first listener built.
 */
package com.dorririx.injector.di;

import com.dorririx.core.util.ActivityLifecycleTracker;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the ActivityLifecycleTracker.AppStateListener from AppModule.provideDeviceInfoProvider. Each get() goes back
 * to the module and keeps no value here.
 */
public final class UtilRegistryFactory implements Provider<ActivityLifecycleTracker.AppStateListener> {
  private final AppModule component;

  public UtilRegistryFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public ActivityLifecycleTracker.AppStateListener get() {
    return provideUtilRegistry(component);
  }

  public static UtilRegistryFactory create(AppModule component) {
    return new UtilRegistryFactory(component);
  }

  public static ActivityLifecycleTracker.AppStateListener provideUtilRegistry(AppModule instance) {
    // The listener comes back through checkNotNullFromProvides, so a null from the module throws
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideDeviceInfoProvider());
  }
}
