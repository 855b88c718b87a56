/*
 * Turns AppModule.provideKeyboardListener into a Provider of InputConnectionHandler. It keeps no
 * value, and the component caches the first result for getKeyboardListener.
 */
package com.dorririx.injector.di;

import com.dorririx.common.utils.InputConnectionHandler;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class UtilsFactory implements Provider<InputConnectionHandler> {
  private final AppModule component;

  public UtilsFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public InputConnectionHandler get() {
    return provideUtils(component);
  }

  public static UtilsFactory create(AppModule component) {
    return new UtilsFactory(component);
  }

  public static InputConnectionHandler provideUtils(AppModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideKeyboardListener());
  }
}
