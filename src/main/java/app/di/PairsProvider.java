/*
 * Dagger factory for the list of Type and Object pairs from AppModule.providePairs. Each get()
 * calls the module again, a null list raises NullPointerException, and caching is left to the
 * DoubleCheck wrapper in AppComponentImpl.
 */
package app.di;

import android.util.Pair;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.lang.reflect.Type;
import java.util.List;

public final class PairsProvider implements Provider<List<Pair<Type, Object>>> {
  private final AppModule module;

  public PairsProvider(AppModule module) {
    this.module = module;
  }

  public static PairsProvider create(AppModule module) {
    return new PairsProvider(module);
  }

  public static List<Pair<Type, Object>> providePairs(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePairs());
  }

  @Override
  public List<Pair<Type, Object>> get() {
    return providePairs(module);
  }
}
