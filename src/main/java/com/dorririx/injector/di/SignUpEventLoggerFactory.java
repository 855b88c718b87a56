/*
 * Static route to LoginModule.provideSignUpEventLogger, and get() always throws
 * IllegalStateException. The component passes AppDependencies.getAnalyticsManager as the EventDao
 * on every getSignupView.
 */
package com.dorririx.injector.di;

import analytics.core.EventDao;
import com.dorririx.login_api.analytics.SignUpEventLogger;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class SignUpEventLoggerFactory implements Provider<SignUpEventLogger> {
  @Override
  public SignUpEventLogger get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static SignUpEventLogger provideSignUpEventLogger(LoginModule instance,
      EventDao eventDao) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpEventLogger(eventDao));
  }
}
