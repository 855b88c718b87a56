/*
 * Turns AppModule.provideMidRollAdProvider into a Provider of ConfigService that holds no value.
 * The component wraps it in DoubleCheck, so getMidRollAdProvider returns the first instance built.
 */
package com.dorririx.injector.di;

import ads.ConfigService;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ConfigServiceFactory implements Provider<ConfigService> {
  private final AppModule component;

  public ConfigServiceFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public ConfigService get() {
    return provideConfigService(component);
  }

  public static ConfigServiceFactory create(AppModule component) {
    return new ConfigServiceFactory(component);
  }

  public static ConfigService provideConfigService(AppModule instance) {
    // A null from the module throws NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideMidRollAdProvider());
  }
}
