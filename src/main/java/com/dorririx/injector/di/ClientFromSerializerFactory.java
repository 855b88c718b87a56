/*
 * Builds a VerifyResponseParser by passing an AppSerializer to
 * LoginModule.provideOnBoardUserParser. The serializer is read from its Provider only when get()
 * runs, so it is not created until a parser is asked for; callers that already hold a serializer
 * can call the static provideClientFromSerializer and skip the Provider.
 */
package com.dorririx.injector.di;

import com.dorririx.lib_serialization.AppSerializer;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import auth.otp.VerifyResponseParser;

public final class ClientFromSerializerFactory implements Factory<VerifyResponseParser> {
  private final LoginModule module;

  private final Provider<AppSerializer> serializerProvider;

  public ClientFromSerializerFactory(LoginModule module,
      Provider<AppSerializer> serializerProvider) {
    this.module = module;
    this.serializerProvider = serializerProvider;
  }

  @Override
  public VerifyResponseParser get() {
    return provideClientFromSerializer(module, serializerProvider.get());
  }

  public static ClientFromSerializerFactory create(LoginModule module,
      Provider<AppSerializer> serializerProvider) {
    return new ClientFromSerializerFactory(module, serializerProvider);
  }

  public static VerifyResponseParser provideClientFromSerializer(LoginModule instance,
      AppSerializer appSerializer) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers of this method never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideOnBoardUserParser(appSerializer));
  }
}
