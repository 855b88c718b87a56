/*
 * Turns AppModule.provideNetworkAnalyticsProvider into a Provider of StateProvider. The factory
 * holds no value, and the component caches the first result for getNetworkAnalyticsProvider.
 */
package com.dorririx.injector.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.listener.StateProvider;

public final class PreferencesFactory implements Provider<StateProvider> {
  private final AppModule component;

  public PreferencesFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public StateProvider get() {
    return providePreferences(component);
  }

  public static PreferencesFactory create(AppModule component) {
    return new PreferencesFactory(component);
  }

  public static StateProvider providePreferences(AppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkAnalyticsProvider());
  }
}
