package com.dorririx.injector.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import inject.Lazy;
import repository.OnBoardUserRepository;

/**
 * Supplies the OnBoardUserRepository built by LoginModule.provideOnBoardUserRepository from an
 * OnBoardApi. The api is pulled from its provider only inside get().
 */
public final class LoginRepositoryFactory2 implements Factory<OnBoardUserRepository> {
  private final LoginModule module;

  private final Lazy<com.dorririx.lib_login_imp.remote.api.OnBoardApi> apiProvider;

  public LoginRepositoryFactory2(LoginModule module,
      Lazy<com.dorririx.lib_login_imp.remote.api.OnBoardApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public OnBoardUserRepository get() {
    return provideLoginRepository(module, apiProvider.get());
  }

  public static LoginRepositoryFactory2 create(LoginModule module,
      Lazy<com.dorririx.lib_login_imp.remote.api.OnBoardApi> apiProvider) {
    return new LoginRepositoryFactory2(module, apiProvider);
  }

  public static OnBoardUserRepository provideLoginRepository(LoginModule instance,
      com.dorririx.lib_login_imp.remote.api.OnBoardApi onBoardApi) {
    // Throws rather than returning null if the module yields no repository.
    return Preconditions.checkNotNullFromProvides(instance.provideOnBoardUserRepository(onBoardApi));
  }
}
