/*
 * Dagger factory for HomeMediaBridge: get() forwards to AppModule.provideUtil with a null check
 * that throws NullPointerException, and it keeps no state besides the module.
 */
package app.di;

import com.dorririx.homeImpl.util.HomeMediaBridge;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class UtilProvider implements Provider<HomeMediaBridge> {
  private final AppModule module;

  public UtilProvider(AppModule module) {
    this.module = module;
  }

  public static UtilProvider create(AppModule module) {
    return new UtilProvider(module);
  }

  public static HomeMediaBridge provideUtil(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideUtil());
  }

  @Override
  public HomeMediaBridge get() {
    return provideUtil(module);
  }
}
