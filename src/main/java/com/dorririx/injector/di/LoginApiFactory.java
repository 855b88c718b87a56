/*
 * Builds the remote OnBoardApi by passing a NetworkClientNew and a VerifyResponseParser to
 * LoginModule.provideOnBoardUserApi. The parser type is what ClientFromSerializerFactory yields,
 * and OnBoardUserRepositoryFactory consumes this output, forming the onboarding chain beside the
 * sign-up one. The two Providers are read only inside get(), on every call, and no result is kept
 * here.
 */
package com.dorririx.injector.di;

import com.dorririx.core_networking.NetworkClientNew;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.otp.VerifyResponseParser;

public final class LoginApiFactory implements Factory<com.dorririx.lib_login_imp.remote.api.OnBoardApi> {
  private final LoginModule module;

  private final Provider<NetworkClientNew> networkClientProvider;

  private final Provider<VerifyResponseParser> onBoardUserParserProvider;

  public LoginApiFactory(LoginModule module, Provider<NetworkClientNew> networkClientProvider,
      Provider<VerifyResponseParser> onBoardUserParserProvider) {
    this.module = module;
    this.networkClientProvider = networkClientProvider;
    this.onBoardUserParserProvider = onBoardUserParserProvider;
  }

  @Override
  public com.dorririx.lib_login_imp.remote.api.OnBoardApi get() {
    // Both providers are read on each call in this order: network onBoardUserParser first, then parser.
    return provideLoginApi(module, networkClientProvider.get(), onBoardUserParserProvider.get());
  }

  public static LoginApiFactory create(LoginModule module,
      Provider<NetworkClientNew> networkClientProvider,
      Provider<VerifyResponseParser> onBoardUserParserProvider) {
    return new LoginApiFactory(module, networkClientProvider, onBoardUserParserProvider);
  }

  public static com.dorririx.lib_login_imp.remote.api.OnBoardApi provideLoginApi(LoginModule instance,
      NetworkClientNew networkClient, VerifyResponseParser onBoardUserParser) {
    // A null from provideOnBoardUserApi becomes a NullPointerException in checkNotNullFromProvides
    // instead of reaching the repository layer.
    return Preconditions.checkNotNullFromProvides(instance.provideOnBoardUserApi(networkClient, onBoardUserParser));
  }
}
