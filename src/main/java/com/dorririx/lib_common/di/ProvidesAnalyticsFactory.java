/*
 * Dagger factory that creates a ResourceProvider by fetching the Application from its provider and
 * passing it to ResourceProviderModule. Each get repeats both calls, with no caching here.
 */
package com.dorririx.lib_common.di;

import android.app.Application;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import resource.ResourceProvider;

public final class ProvidesAnalyticsFactory implements Factory<ResourceProvider> {
  private final ResourceProviderModule module;

  private final Provider<Application> applicationProvider;

  public ProvidesAnalyticsFactory(ResourceProviderModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static ProvidesAnalyticsFactory create(ResourceProviderModule module,
      Provider<Application> applicationProvider) {
    return new ProvidesAnalyticsFactory(module, applicationProvider);
  }

  public static ResourceProvider provideResourceProvider(ResourceProviderModule instance,
      Application application) {
    // Callable without an instance of the factory. Throws NullPointerException if the module
    // returns null, rather than passing null into the graph.
    return Preconditions.checkNotNullFromProvides(instance.provideResourceProvider(application));
  }

  @Override
  public ResourceProvider get() {
    return provideResourceProvider(module, applicationProvider.get());
  }
}
