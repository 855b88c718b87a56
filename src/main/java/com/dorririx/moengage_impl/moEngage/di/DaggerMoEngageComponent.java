/*
 * Assembles the engagement component. The builder takes the dependencies, falls back to a new
 * module, and builds an implementation whose providers are wired once in initialize. The logger
 * comes from the dependencies' getCrashReportingManager and feeds the service factory. The manager
 * and tracker providers are both wrapped in DoubleCheck, so each is created once per component and
 * then reused.
 */
package com.dorririx.moengage_impl.moEngage.di;

import analytics.Logger;

import tracking.EngagementScope;
import tracking.MoEngageManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Entry point for the component. Use builder().dependencies(dependencies).build().
 */
public final class DaggerMoEngageComponent {

  public static Builder builder() {
        return new Builder();
    }

  public static final class Builder {
    private MoengageModule appModule;
    private MoengageDependencies dataModule;

    private Builder() {
    }

    public Builder dependencies(MoengageDependencies apiModule) {
      // A null argument is rejected here, at the call, rather than later in build.
      this.dataModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * The module defaults to a new MoengageModule. Building fails if dependencies(...) was never called.
     */
    public MoengageComponent build() {
      if (appModule == null) {
        this.appModule = new MoengageModule();
      }
      Preconditions.checkBuilderRequirement(dataModule, MoengageDependencies.class);
      return new MoEngageComponentImpl(appModule, dataModule);
    }
  }


  private static final class MoEngageComponentImpl extends MoengageComponent {
    private final MoEngageComponentImpl self = this;
    private Provider<Logger> analyticsProvider;
    private Provider<MoEngageManager> serviceProvider;
    private Provider<EngagementScope> eventTrackerProvider;

    private MoEngageComponentImpl(MoengageModule appModule, MoengageDependencies moengageDependencies) {

      initialize(appModule, moengageDependencies);

    }

    private void initialize(final MoengageModule appModule, final MoengageDependencies moengageDependencies) {
      this.analyticsProvider = new AnalyticsProvider(moengageDependencies);
      // The logger provider itself is not cached. It is consulted when ServiceFactory runs, which
      // under DoubleCheck is only the first getMoEngageManager call.
      this.serviceProvider = DoubleCheck.provider(ServiceFactory.create(appModule, analyticsProvider));
      this.eventTrackerProvider = DoubleCheck.provider(EventTrackerFactory.create(appModule));
    }

    @Override
    public EngagementScope getTracker() {
      return eventTrackerProvider.get();
    }

    @Override
    public MoEngageManager getMoEngageManager() {
      return serviceProvider.get();
    }

    private static final class AnalyticsProvider implements Provider<analytics.Logger> {
      private final MoengageDependencies module;

      AnalyticsProvider(MoengageDependencies moengageDependencies) {
        this.module = moengageDependencies;
      }

      @Override
      public analytics.Logger get() {
        // Fails inside the component if the dependencies return a null logger.
        return Preconditions.checkNotNullFromComponent(module.getCrashReportingManager());
      }
    }
  }
}
