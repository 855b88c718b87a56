package com.dorririx.injector.di;

import com.dorririx.common.network.NetworkRequestListener;
import com.dorririx.core_networking.NetworkLogger;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies NetworkLogger by passing the listener to AppModule.provideNetworkClient. The listener
 * supplier is resolved again on every get() and never kept here.
 */
public final class CoreNetworkFactory implements Provider<NetworkLogger> {
  private final AppModule component;

  private final Provider<NetworkRequestListener> networkClientProvider;

  public CoreNetworkFactory(AppModule component,
      Provider<NetworkRequestListener> networkClientProvider) {
    this.component = component;
    this.networkClientProvider = networkClientProvider;
  }

  @Override
  public NetworkLogger get() {
    return provideCoreNetwork(component, networkClientProvider.get());
  }

  public static CoreNetworkFactory create(AppModule component,
      Provider<NetworkRequestListener> networkClientProvider) {
    return new CoreNetworkFactory(component, networkClientProvider);
  }

  public static NetworkLogger provideCoreNetwork(AppModule instance,
      NetworkRequestListener networkClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkClient(networkClient));
  }
}
