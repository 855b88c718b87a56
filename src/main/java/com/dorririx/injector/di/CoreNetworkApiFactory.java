/*
 * Turns LoginModule.provideEncryptor into a Provider of Encryptor. The component uses both forms:
 * the instance feeds LoginApiClientFactory without caching, while otpApi calls the static method
 * directly each time it runs.
 */
package com.dorririx.injector.di;

import com.dorririx.core_networking.Encryptor;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreNetworkApiFactory implements Provider<Encryptor> {
  private final LoginModule module;

  public CoreNetworkApiFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public Encryptor get() {
    return provideCoreNetworkApi(module);
  }

  public static CoreNetworkApiFactory create(LoginModule module) {
    return new CoreNetworkApiFactory(module);
  }

  public static Encryptor provideCoreNetworkApi(LoginModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEncryptor());
  }
}
