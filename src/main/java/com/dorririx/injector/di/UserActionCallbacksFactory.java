/*
 * Turns AppModule.provideSearchTrackerUserCallbacks into a Provider of UserActionCallbacks. create
 * and the constructor only store the module, and get() forwards it to the static method. The
 * component caches the first result for getSearchProvider.
 */
package com.dorririx.injector.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.navigation.UserActionCallbacks;

public final class UserActionCallbacksFactory implements Provider<UserActionCallbacks> {
  private final AppModule component;

  public UserActionCallbacksFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public UserActionCallbacks get() {
    return provideUserActionCallbacks(component);
  }

  public static UserActionCallbacksFactory create(AppModule component) {
    return new UserActionCallbacksFactory(component);
  }

  public static UserActionCallbacks provideUserActionCallbacks(AppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSearchTrackerUserCallbacks());
  }
}
