/*
 * Provides the engagement tracker by calling the module's provideTracker on each get and rejecting
 * a null result. The component wraps it in DoubleCheck, so in practice one tracker is built and
 * reused.
 */
package com.dorririx.moengage_impl.moEngage.di;

import tracking.EngagementScope;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class EventTrackerFactory implements Provider<EngagementScope> {
  private final MoengageModule appModule;

  public EventTrackerFactory(MoengageModule appModule) {
    this.appModule = appModule;
  }

  public static EventTrackerFactory create(MoengageModule appModule) {
    return new EventTrackerFactory(appModule);
  }

  public static EngagementScope provideEventTracker(MoengageModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTracker());
  }

  @Override
  public EngagementScope get() {
    return provideEventTracker(appModule);
  }
}
