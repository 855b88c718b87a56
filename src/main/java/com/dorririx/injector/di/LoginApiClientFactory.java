package com.dorririx.injector.di;

import com.dorririx.core_networking.Encryptor;
import com.dorririx.core_networking.NetworkClientNew;
import com.dorririx.lib_login_imp.remote.api.SignupApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import inject.Lazy;
import auth.otp.SignUpParser;

/**
 * Supplies the SignupApi from LoginModule.provideSignUpApi, which needs a network client, a
 * SignUpParser and an Encryptor.
 */
public final class LoginApiClientFactory implements Factory<SignupApi> {
  private final LoginModule module;

  private final Lazy<NetworkClientNew> networkClientProvider;

  private final Lazy<SignUpParser> e2Provider;

  private final Lazy<Encryptor> coreNetworkProvider;

  public LoginApiClientFactory(LoginModule module,
      Lazy<NetworkClientNew> networkClientProvider, Lazy<SignUpParser> e2Provider,
      Lazy<Encryptor> coreNetworkProvider) {
    this.module = module;
    this.networkClientProvider = networkClientProvider;
    this.e2Provider = e2Provider;
    this.coreNetworkProvider = coreNetworkProvider;
  }

  @Override
  public SignupApi get() {
    // The three providers are read left to right on each call. If an earlier one throws, the later
    // ones are never resolved.
    return provideLoginApiClient(module, networkClientProvider.get(), e2Provider.get(), coreNetworkProvider.get());
  }

  public static LoginApiClientFactory create(LoginModule module, Lazy<NetworkClientNew> networkClientProvider,
                                             Lazy<SignUpParser> e2Provider, Lazy<Encryptor> coreNetworkProvider) {
    return new LoginApiClientFactory(module, networkClientProvider, e2Provider, coreNetworkProvider);
  }

  public static SignupApi provideLoginApiClient(LoginModule instance
          , NetworkClientNew networkClient, SignUpParser e2, Encryptor encryptor) {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpApi(networkClient, e2, encryptor));
  }
}
