/*
 * Turns the remote onboarding api into the auth.api.OnBoardApi type that OnBoardUserUseCaseFactory
 * consumes. The two types share the simple name OnBoardApi, so Java cannot import both, and every
 * signature here spells them out with their packages to tell them apart.
 */
package com.dorririx.injector.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies the auth.api.OnBoardApi built by LoginModule.provideOnBoardUserRepository from an
 * OnBoardApi. The api is pulled from its provider only inside get().
 */
public final class OnBoardUserRepositoryFactory implements Factory<auth.api.OnBoardApi> {
  private final LoginModule module;

  private final Provider<com.dorririx.lib_login_imp.remote.api.OnBoardApi> apiProvider;

  public OnBoardUserRepositoryFactory(LoginModule module,
      Provider<com.dorririx.lib_login_imp.remote.api.OnBoardApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public auth.api.OnBoardApi get() {
    return provideOnBoardUserRepository(module, apiProvider.get());
  }

  public static OnBoardUserRepositoryFactory create(LoginModule module,
      Provider<com.dorririx.lib_login_imp.remote.api.OnBoardApi> apiProvider) {
    return new OnBoardUserRepositoryFactory(module, apiProvider);
  }

  public static auth.api.OnBoardApi provideOnBoardUserRepository(LoginModule instance,
      com.dorririx.lib_login_imp.remote.api.OnBoardApi onBoardApi) {
    // If the module returns null, checkNotNullFromProvides throws, so a null repository never
    // leaves this method.
    return Preconditions.checkNotNullFromProvides(instance.provideOnBoardUserRepository(onBoardApi));
  }
}
