/*
 * Turns AppModule.provideNetworkStatsProvider into a Provider of NetworkRequestListener. The
 * component caches it with DoubleCheck and hands that cached provider to CoreNetworkFactory, so
 * the NetworkLogger is built with the same listener.
 */
package com.dorririx.injector.di;

import com.dorririx.common.network.NetworkRequestListener;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkClientFactory implements Provider<NetworkRequestListener> {
  private final AppModule component;

  public NetworkClientFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public NetworkRequestListener get() {
    return provideNetworkClient(component);
  }

  public static NetworkClientFactory create(AppModule component) {
    return new NetworkClientFactory(component);
  }

  public static NetworkRequestListener provideNetworkClient(AppModule instance) {
    // A null from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkStatsProvider());
  }
}
