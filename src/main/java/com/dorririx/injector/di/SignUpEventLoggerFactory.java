package com.dorririx.injector.di;

import analytics.core.EventDao;
import com.dorririx.login_api.analytics.SignUpEventLogger;
import dagger.internal.Preconditions;
import dagger.internal.c_2;

/**
 * get() always throws. The component calls provideSignUpEventLogger directly, with an EventDao it
 * fetches itself.
 */
public final class SignUpEventLoggerFactory implements c_2<SignUpEventLogger> {
  @Override
  public SignUpEventLogger get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static SignUpEventLogger provideSignUpEventLogger(LoginModule instance,
      EventDao eventDao) {
    return Preconditions.e(instance.provideSignUpEventLogger(eventDao));
  }
}
