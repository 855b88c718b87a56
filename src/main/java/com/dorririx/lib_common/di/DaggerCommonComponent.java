/*
 * Builds a component that hands out a single ResourceProvider made from the Application that
 * ResourceProviderDependencies supplies. The builder takes an optional module and required
 * dependencies. Build creates the Application provider first, then a memoized factory over it.
 * Every getResourceProvider call returns the same instance, which is created on the first call.
 */
package com.dorririx.lib_common.di;

import android.app.Application;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import resource.ResourceProvider;

public final class DaggerCommonComponent {
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ResourceProviderModule module;

    private ResourceProviderDependencies dependencies;

    private Builder() {
    }

    public Builder resourceProviderModule(ResourceProviderModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder resourceProviderDependencies(ResourceProviderDependencies dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * A module given to resourceProviderModule is kept; otherwise a default one is created.
     * Missing dependencies make build throw IllegalStateException.
     */
    public ResourceProviderComponentBase build() {
      if (module == null) {
        this.module = new ResourceProviderModule();
      }
      Preconditions.checkBuilderRequirement(dependencies, ResourceProviderDependencies.class);
      return new CommonComponentImpl(module, dependencies);
    }
  }

  private static final class CommonComponentImpl extends ResourceProviderComponentBase {
    private final CommonComponentImpl self = this;

    private Provider<ResourceProvider> provideAnalyticsProvider;

    private Provider<Application> applicationProvider;

    private CommonComponentImpl(ResourceProviderModule moduleParam,
        ResourceProviderDependencies dependenciesParam) {

      initialize(moduleParam, dependenciesParam);

    }

    private void initialize(final ResourceProviderModule moduleParam,
        final ResourceProviderDependencies dependenciesParam) {
      this.applicationProvider = new CommonComponentImpl.ApplicationProvider(dependenciesParam);
      // This must follow the line above, because the factory stores applicationProvider as it is
      // at that moment. DoubleCheck then makes provideResourceProvider run at most once.
      this.provideAnalyticsProvider = DoubleCheck.provider(ProvidesAnalyticsFactory.create(moduleParam, applicationProvider));
    }

    @Override
    public ResourceProvider getResourceProvider() {
      return provideAnalyticsProvider.get();
    }

    private static final class ApplicationProvider implements Provider<Application> {
      private final ResourceProviderDependencies dependencies;

      ApplicationProvider(ResourceProviderDependencies dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public Application get() {
        // Throws NullPointerException when the dependencies return no Application. The Application
        // is read lazily, on the first resource request.
        return Preconditions.checkNotNullFromComponent(dependencies.getApplication());
      }
    }
  }
}
