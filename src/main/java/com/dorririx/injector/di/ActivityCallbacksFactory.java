/*
 * Turns AppModule.provideSearchTracker into a Provider of ActivityCallbacks. get() forwards the
 * stored module to the static provideActivityCallbacks, which keeps no value, so the component
 * adds DoubleCheck for caching.
 */
package com.dorririx.injector.di;

import app.ui.activity.ActivityCallbacks;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ActivityCallbacksFactory implements Provider<ActivityCallbacks> {
  private final AppModule component;

  public ActivityCallbacksFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public ActivityCallbacks get() {
    return provideActivityCallbacks(component);
  }

  public static ActivityCallbacksFactory create(AppModule component) {
    return new ActivityCallbacksFactory(component);
  }

  public static ActivityCallbacks provideActivityCallbacks(AppModule instance) {
    // A null from the module throws NullPointerException here, before any caller sees it.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchTracker());
  }
}
