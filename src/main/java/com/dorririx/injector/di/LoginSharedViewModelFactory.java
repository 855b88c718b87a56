/*
 * Builds the LoginSharedViewModel from a SignUpUseCase and an OnBoardUserUseCase through
 * LoginModule.provideLoginSharedViewModel. The constructor stores the module and both providers,
 * and nothing is resolved until get(), which pulls one value from each provider and passes them
 * on. In the component, this factory is wrapped in DoubleCheck, so that happens once.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_login_imp.domain.usecases.OnBoardUserUseCase;
import com.dorririx.lib_login_imp.domain.usecases.SignUpUseCase;
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LoginSharedViewModelFactory implements Provider<LoginSharedViewModel> {
  private final LoginModule module;

  private final Provider<SignUpUseCase> signUpUseCaseProvider;

  private final Provider<OnBoardUserUseCase> onBoardUseCaseProvider;

  public LoginSharedViewModelFactory(LoginModule module,
      Provider<SignUpUseCase> signUpUseCaseProvider, Provider<OnBoardUserUseCase> onBoardUseCaseProvider) {
    this.module = module;
    this.signUpUseCaseProvider = signUpUseCaseProvider;
    this.onBoardUseCaseProvider = onBoardUseCaseProvider;
  }

  @Override
  public LoginSharedViewModel get() {
    // The sign-up provider is read before the on-board provider; if either get() throws, the
    // module is not called.
    return provideLoginSharedViewModel(module, signUpUseCaseProvider.get(), onBoardUseCaseProvider.get());
  }

  public static LoginSharedViewModelFactory create(LoginModule module,
      Provider<SignUpUseCase> signUpUseCaseProvider, Provider<OnBoardUserUseCase> onBoardUseCaseProvider) {
    return new LoginSharedViewModelFactory(module, signUpUseCaseProvider, onBoardUseCaseProvider);
  }

  /**
   * Usable without a factory instance; a null view model from the module throws
   * NullPointerException.
   */
  public static LoginSharedViewModel provideLoginSharedViewModel(LoginModule instance,
      SignUpUseCase signUpUseCase, OnBoardUserUseCase onBoardUserUseCase) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginSharedViewModel(signUpUseCase, onBoardUserUseCase));
  }
}
