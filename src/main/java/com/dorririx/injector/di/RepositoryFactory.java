/*
 * Static route from an AppSerializer to an OtpDtoParser via LoginModule.provideLoginParser. get()
 * always throws IllegalStateException, and the component passes the null-checked serializer from
 * AppDependencies.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_serialization.AppSerializer;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.otp.OtpDtoParser;

public final class RepositoryFactory implements Provider<OtpDtoParser> {
  @Override
  public OtpDtoParser get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static OtpDtoParser provideLoginParser(LoginModule instance, AppSerializer serializer) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginParser(serializer));
  }
}
