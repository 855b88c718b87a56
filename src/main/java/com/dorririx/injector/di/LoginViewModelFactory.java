/*
 * Static route from a LoginUseCase to a LoginViewModel via LoginModule.provideLoginViewModel.
 * get() always throws IllegalStateException, and the component calls the static method on every
 * getLoginView.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_login_imp.domain.usecases.LoginUseCase;
import com.dorririx.login_api.presentation.viewmodel.LoginViewModel;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoginViewModelFactory implements Provider<LoginViewModel> {
  @Override
  public LoginViewModel get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static LoginViewModel provideLoginViewModel(LoginModule instance,
      LoginUseCase loginUseCase) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginViewModel(loginUseCase));
  }
}
