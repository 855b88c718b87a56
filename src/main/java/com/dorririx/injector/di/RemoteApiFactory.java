/*
 * Static route to LoginModule.provideLoginApi, combining a NetworkClientNew, an OtpDtoParser and
 * an Encryptor into an OtpApi. get() always throws IllegalStateException, so the component's
 * otpApi gathers all three and calls provideLoginApi.
 */
package com.dorririx.injector.di;

import com.dorririx.core_networking.Encryptor;
import com.dorririx.core_networking.NetworkClientNew;
import com.dorririx.lib_login_imp.remote.api.OtpApi;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.otp.OtpDtoParser;

public final class RemoteApiFactory implements Provider<OtpApi> {
  @Override
  public OtpApi get() {
    throw new IllegalStateException(
            "Cannot be provided without an @Provides-annotated method.");
  }

  public static OtpApi provideLoginApi(LoginModule instance, NetworkClientNew client,
      OtpDtoParser repo, Encryptor encryptorApi) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginApi(client, repo, encryptorApi));
  }
}
