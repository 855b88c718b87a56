/*
 * Wraps a SignupApi, the type LoginApiClientFactory supplies, in the ProfileSignUpApi repository
 * type by calling LoginModule.provideSignUpRepository. The SignupApi Provider is read only inside
 * get(), so building this factory creates no network objects; each get() asks the module again,
 * and a null result throws instead of returning.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_login_imp.remote.api.SignupApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.api.ProfileSignUpApi;

public final class SignUpRepositoryFactory implements Factory<ProfileSignUpApi> {
  private final LoginModule module;

  private final Provider<SignupApi> apiProvider;

  public SignUpRepositoryFactory(LoginModule module, Provider<SignupApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public ProfileSignUpApi get() {
    return provideSignUpRepository(module, apiProvider.get());
  }

  public static SignUpRepositoryFactory create(LoginModule module,
      Provider<SignupApi> apiProvider) {
    return new SignUpRepositoryFactory(module, apiProvider);
  }

  public static ProfileSignUpApi provideSignUpRepository(LoginModule instance,
      SignupApi signupApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpRepository(signupApi));
  }
}
