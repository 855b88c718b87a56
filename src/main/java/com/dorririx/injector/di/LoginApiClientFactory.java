package com.dorririx.injector.di;

import com.dorririx.core_networking.Encryptor;
import com.dorririx.core_networking.NetworkClientNew;
import com.dorririx.lib_login_imp.remote.api.SignupApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.otp.SignUpParser;

/**
 * Supplies the SignupApi from LoginModule.provideSignUpApi, which needs a network client, a
 * SignUpParser and an Encryptor.
 */
public final class LoginApiClientFactory implements Factory<SignupApi> {
  private final LoginModule module;

  private final Provider<NetworkClientNew> networkClientProvider;

  private final Provider<SignUpParser> e2Provider;

  private final Provider<Encryptor> coreNetworkProvider;

  public LoginApiClientFactory(LoginModule module,
      Provider<NetworkClientNew> networkClientProvider, Provider<SignUpParser> e2Provider,
      Provider<Encryptor> coreNetworkProvider) {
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

  public static LoginApiClientFactory create(LoginModule module, Provider<NetworkClientNew> networkClientProvider,
                                             Provider<SignUpParser> e2Provider, Provider<Encryptor> coreNetworkProvider) {
    return new LoginApiClientFactory(module, networkClientProvider, e2Provider, coreNetworkProvider);
  }

  public static SignupApi provideLoginApiClient(LoginModule instance
          , NetworkClientNew networkClient, SignUpParser e2, Encryptor encryptor) {
    // Throws if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpApi(networkClient, e2, encryptor));
  }
}
