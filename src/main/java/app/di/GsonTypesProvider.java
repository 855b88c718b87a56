/*
 * Dagger factory for the list of Gson TypeAdapterFactory instances: get() forwards to
 * AppModule.provideGsonTypes on every call, and a null list from the module raises
 * NullPointerException; single-instance caching comes from AppComponentImpl's wrapper.
 */
package app.di;

import com.google.gson.TypeAdapterFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.List;

public final class GsonTypesProvider implements Provider<List<TypeAdapterFactory>> {
  private final AppModule module;

  public GsonTypesProvider(AppModule module) {
    this.module = module;
  }

  public static GsonTypesProvider create(AppModule module) {
    return new GsonTypesProvider(module);
  }

  public static List<TypeAdapterFactory> provideGsonTypes(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGsonTypes());
  }

  @Override
  public List<TypeAdapterFactory> get() {
    return provideGsonTypes(module);
  }
}
