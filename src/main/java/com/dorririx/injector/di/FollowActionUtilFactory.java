/*
 * Turns AppModule.provideAuthRepository into a Provider of FollowActionUtil. The factory keeps no
 * value, and the component's DoubleCheck wrapper makes getAuthRepository return one cached
 * instance.
 */
package com.dorririx.injector.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import follow.FollowActionUtil;

public final class FollowActionUtilFactory implements Provider<FollowActionUtil> {
  private final AppModule component;

  public FollowActionUtilFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public FollowActionUtil get() {
    return provideFollowActionUtil(component);
  }

  public static FollowActionUtilFactory create(AppModule component) {
    return new FollowActionUtilFactory(component);
  }

  public static FollowActionUtil provideFollowActionUtil(AppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthRepository());
  }
}
