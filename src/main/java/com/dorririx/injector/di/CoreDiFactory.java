/*
 * Turns AppModule.provideCoreComponent into a Provider of UserManager. get() passes the stored
 * module to the static method, and the component caches the result with DoubleCheck for
 * getCoreComponent.
 */
package com.dorririx.injector.di;

import com.dorririx.core.di.UserManager;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreDiFactory implements Provider<UserManager> {
  private final AppModule component;

  public CoreDiFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public UserManager get() {
    return provideCoreDi(component);
  }

  public static CoreDiFactory create(AppModule component) {
    return new CoreDiFactory(component);
  }

  public static UserManager provideCoreDi(AppModule instance) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCoreComponent());
  }
}
