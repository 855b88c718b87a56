/*
 * Builds the SignupApi by handing a NetworkClientNew, a SignUpParser and an Encryptor to
 * LoginModule.provideSignUpApi. The three Providers are stored at construction and read only
 * inside get(), so each get() pulls values from them and asks the module for a new result; nothing
 * is cached here. The SignUpParser type is what RemoteSerializerFactory yields, and
 * SignUpRepositoryFactory takes this SignupApi in turn.
 */
package com.dorririx.injector.di;

import com.dorririx.core_networking.Encryptor;
import com.dorririx.core_networking.NetworkClientNew;
import com.dorririx.lib_login_imp.remote.api.SignupApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.otp.SignUpParser;

public final class LoginApiClientFactory implements Factory<SignupApi> {
  private final LoginModule module;

  private final Provider<NetworkClientNew> networkClientProvider;

  private final Provider<SignUpParser> signUpParserProvider;

  private final Provider<Encryptor> encryptorProvider;

  public LoginApiClientFactory(LoginModule module,
      Provider<NetworkClientNew> networkClientProvider, Provider<SignUpParser> signUpParserProvider,
      Provider<Encryptor> encryptorProvider) {
    this.module = module;
    this.networkClientProvider = networkClientProvider;
    this.signUpParserProvider = signUpParserProvider;
    this.encryptorProvider = encryptorProvider;
  }

  @Override
  public SignupApi get() {
    // Java evaluates arguments left to right, so the network client is obtained first, then the
    // parser, then the encryptor; a provider that throws stops the ones after it from running.
    return provideLoginApiClient(module, networkClientProvider.get(), signUpParserProvider.get(), encryptorProvider.get());
  }

  public static LoginApiClientFactory create(LoginModule module, Provider<NetworkClientNew> networkClientProvider,
                                             Provider<SignUpParser> signUpParserProvider, Provider<Encryptor> encryptorProvider) {
    return new LoginApiClientFactory(module, networkClientProvider, signUpParserProvider, encryptorProvider);
  }

  public static SignupApi provideLoginApiClient(LoginModule instance
          , NetworkClientNew networkClient, SignUpParser signUpParser, Encryptor encryptor) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpApi(networkClient, signUpParser, encryptor));
  }
}
