/*
 * Provides the engagement manager. get takes a logger from the injected logger provider, passes it
 * to the module's provideCrashReporter and rejects a null result. Nothing is cached here, so each
 * get calls the module again. DaggerMoEngageComponent wraps this factory in DoubleCheck to keep a
 * single manager.
 */
package com.dorririx.moengage_impl.moEngage.di;

import analytics.Logger;

import tracking.MoEngageManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ServiceFactory implements Provider<MoEngageManager> {
  private final MoengageModule appModule;
  private final javax.inject.Provider<Logger> serviceProvider;

  public ServiceFactory(MoengageModule appModule, javax.inject.Provider<Logger> serviceProvider) {
    this.appModule = appModule;
    this.serviceProvider = serviceProvider;
  }

  public static ServiceFactory create(MoengageModule appModule, javax.inject.Provider<analytics.Logger> serviceProvider) {
    return new ServiceFactory(appModule, serviceProvider);
  }

  public static MoEngageManager provideService(MoengageModule instance, analytics.Logger logger) {
    return Preconditions.checkNotNullFromProvides(instance.provideCrashReporter(logger));
  }

  @Override
  public MoEngageManager get() {
    return provideService(appModule, serviceProvider.get());
  }
}
