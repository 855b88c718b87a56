/*
 * Makes the SignUpUseCase at the top of the sign-up chain: get() reads a ProfileSignUpApi from its
 * Provider, the type SignUpRepositoryFactory supplies, and passes it to
 * LoginModule.provideSignUpUseCase through the static provideSignUpUseCase. No use case is kept
 * here, so two get() calls mean two module calls, and each result is checked non-null by
 * checkNotNullFromProvides.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_login_imp.domain.usecases.SignUpUseCase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.api.ProfileSignUpApi;

public final class SignUpUseCaseFactory implements Factory<SignUpUseCase> {
  private final LoginModule module;

  private final Provider<ProfileSignUpApi> repositoryProvider;

  public SignUpUseCaseFactory(LoginModule module,
      Provider<ProfileSignUpApi> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SignUpUseCase get() {
    return provideSignUpUseCase(module, repositoryProvider.get());
  }

  public static SignUpUseCaseFactory create(LoginModule module,
      Provider<ProfileSignUpApi> repositoryProvider) {
    return new SignUpUseCaseFactory(module, repositoryProvider);
  }

  public static SignUpUseCase provideSignUpUseCase(LoginModule instance,
      ProfileSignUpApi signUpRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpUseCase(signUpRepository));
  }
}
