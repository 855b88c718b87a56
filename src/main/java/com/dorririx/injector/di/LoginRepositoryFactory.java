package com.dorririx.injector.di;

import auth.api.AuthApi;
import com.dorririx.lib_login_imp.remote.api.OtpApi;
import dagger.internal.Preconditions;
import dagger.internal.c_2;

/**
 * get() always throws. AuthApi is built only by provideLoginRepository from a given OtpApi.
 */
public final class LoginRepositoryFactory implements c_2<AuthApi> {
  @Override
  public AuthApi get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static AuthApi provideLoginRepository(LoginModule instance, OtpApi otpApi) {
    return Preconditions.e(instance.provideLoginRepository(otpApi));
  }
}
