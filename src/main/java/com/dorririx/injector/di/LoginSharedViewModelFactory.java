package com.dorririx.injector.di;

import com.dorririx.lib_login_imp.domain.usecases.OnBoardUserUseCase;
import com.dorririx.lib_login_imp.domain.usecases.SignUpUseCase;
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel;
import dagger.internal.Preconditions;
import dagger.internal.c_2;
import inject.Lazy;

/**
 * Builds LoginSharedViewModel from the sign-up and on-board use cases, which LoginModule receives
 * in that order.
 */
public final class LoginSharedViewModelFactory implements c_2<LoginSharedViewModel> {
  private final LoginModule module;

  private final Lazy<SignUpUseCase> signUpUseCaseProvider;

  private final Lazy<OnBoardUserUseCase> onBoardUseCaseProvider;

  public LoginSharedViewModelFactory(LoginModule module,
      Lazy<SignUpUseCase> signUpUseCaseProvider, Lazy<OnBoardUserUseCase> onBoardUseCaseProvider) {
    this.module = module;
    this.signUpUseCaseProvider = signUpUseCaseProvider;
    this.onBoardUseCaseProvider = onBoardUseCaseProvider;
  }

  /**
   * Both suppliers are resolved on every get(), so repeated calls ask each supplier again. Nothing
   * in this class keeps the resulting view model between calls.
   */
  @Override
  public LoginSharedViewModel get() {
    return provideLoginSharedViewModel(module, signUpUseCaseProvider.get(), onBoardUseCaseProvider.get());
  }

  public static LoginSharedViewModelFactory create(LoginModule module,
      Lazy<SignUpUseCase> signUpUseCaseProvider, Lazy<OnBoardUserUseCase> onBoardUseCaseProvider) {
    return new LoginSharedViewModelFactory(module, signUpUseCaseProvider, onBoardUseCaseProvider);
  }

  public static LoginSharedViewModel provideLoginSharedViewModel(LoginModule instance,
      SignUpUseCase signUpUseCase, OnBoardUserUseCase onBoardUserUseCase) {
    return Preconditions.e(instance.provideLoginSharedViewModel(signUpUseCase, onBoardUserUseCase));
  }
}
