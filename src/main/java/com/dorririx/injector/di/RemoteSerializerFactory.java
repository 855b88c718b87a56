/*
 * Turns an AppSerializer into the SignUpParser that the SignupApi is built from, by calling
 * LoginModule.provideSignUpParser. get() reads the serializer Provider on each call and forwards
 * to the static provideRemoteSerializer, which callers holding a serializer can use directly; a
 * null from the module throws in checkNotNullFromProvides.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_serialization.AppSerializer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.otp.SignUpParser;

public final class RemoteSerializerFactory implements Factory<SignUpParser> {
  private final LoginModule module;

  private final Provider<AppSerializer> serializerProvider;

  public RemoteSerializerFactory(LoginModule module, Provider<AppSerializer> serializerProvider) {
    this.module = module;
    this.serializerProvider = serializerProvider;
  }

  @Override
  public SignUpParser get() {
    return provideRemoteSerializer(module, serializerProvider.get());
  }

  public static RemoteSerializerFactory create(LoginModule module,
      Provider<AppSerializer> serializerProvider) {
    return new RemoteSerializerFactory(module, serializerProvider);
  }

  public static SignUpParser provideRemoteSerializer(LoginModule instance,
      AppSerializer appSerializer) {
    return Preconditions.checkNotNullFromProvides(instance.provideSignUpParser(appSerializer));
  }
}
