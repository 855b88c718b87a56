/*
 * Turns AppModule.provideNetworkStatsBroadcast into a Provider of BroadcastHandler. The
 * constructor and create only store the module, and each get() reaches the module again through
 * the static method.
 */
package com.dorririx.injector.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.navigation.BroadcastHandler;

public final class BroadcastHandlerFactory implements Provider<BroadcastHandler> {
  private final AppModule component;

  public BroadcastHandlerFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public BroadcastHandler get() {
    return provideBroadcastHandler(component);
  }

  public static BroadcastHandlerFactory create(AppModule component) {
    return new BroadcastHandlerFactory(component);
  }

  public static BroadcastHandler provideBroadcastHandler(AppModule instance) {
    // The static form lets the component build the value without a factory instance; a null from
    // the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkStatsBroadcast());
  }
}
