/*
 * Static route from an OtpApi to an AuthApi via LoginModule.provideLoginRepository. get() always
 * throws IllegalStateException, so the component's authApi calls the static method with a freshly
 * requested OtpApi.
 */
package com.dorririx.injector.di;

import auth.api.AuthApi;
import com.dorririx.lib_login_imp.remote.api.OtpApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoginRepositoryFactory implements Provider<AuthApi> {
  @Override
  public AuthApi get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static AuthApi provideLoginRepository(LoginModule instance, OtpApi otpApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginRepository(otpApi));
  }
}
