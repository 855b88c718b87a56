/*
 * Offers only a static route to LoginModule.provideLoginEventLogger, and get() always throws
 * IllegalStateException. The component supplies the EventDao from
 * AppDependencies.getAnalyticsManager.
 */
package com.dorririx.injector.di;

import analytics.core.EventDao;
import com.dorririx.login_api.analytics.LoginEventLogger;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoginEventLoggerFactory implements Provider<LoginEventLogger> {
  @Override
  public LoginEventLogger get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static LoginEventLogger provideLoginEventLogger(LoginModule instance, EventDao eventDao) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginEventLogger(eventDao));
  }
}
