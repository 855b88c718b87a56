/*
 * Static route from an AuthApi to a LoginUseCase via LoginModule.provideLoginUseCase. get() always
 * throws IllegalStateException, so the component's loginUseCase calls the static method on each
 * use.
 */
package com.dorririx.injector.di;

import auth.api.AuthApi;
import com.dorririx.lib_login_imp.domain.usecases.LoginUseCase;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoginUseCaseFactory implements Provider<LoginUseCase> {
  @Override
  public LoginUseCase get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static LoginUseCase provideLoginUseCase(LoginModule instance, AuthApi loginGateway) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginUseCase(loginGateway));
  }
}
