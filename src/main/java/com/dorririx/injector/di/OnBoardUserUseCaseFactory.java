/*
 * Produces an OnBoardUserUseCase from the auth.api.OnBoardApi repository, the output type of
 * OnBoardUserRepositoryFactory, by calling LoginModule.provideOnBoardUserUseCase. The repository
 * Provider is read on every get(), so each call goes back through the provider chain beneath it
 * unless those providers cache; this class holds only the module and that Provider.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_login_imp.domain.usecases.OnBoardUserUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class OnBoardUserUseCaseFactory implements Factory<OnBoardUserUseCase> {
  private final LoginModule module;

  private final Provider<auth.api.OnBoardApi> repositoryProvider;

  public OnBoardUserUseCaseFactory(LoginModule module, Provider<auth.api.OnBoardApi> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OnBoardUserUseCase get() {
    return provideOnBoardUserUseCase(module, repositoryProvider.get());
  }

  public static OnBoardUserUseCaseFactory create(LoginModule module,
      Provider<auth.api.OnBoardApi> repositoryProvider) {
    return new OnBoardUserUseCaseFactory(module, repositoryProvider);
  }

  public static OnBoardUserUseCase provideOnBoardUserUseCase(LoginModule instance,
      auth.api.OnBoardApi loginRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideOnBoardUserUseCase(loginRepository));
  }
}
