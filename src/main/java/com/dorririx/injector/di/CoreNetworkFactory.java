/*
 * Builds a NetworkLogger by passing a NetworkRequestListener into AppModule.provideNetworkClient.
 * Only the module and the listener's provider are stored, so the listener is not resolved until
 * get() runs. In the component, both this factory and the listener provider are cached with
 * DoubleCheck.
 */
package com.dorririx.injector.di;

import com.dorririx.common.network.NetworkRequestListener;
import com.dorririx.core_networking.NetworkLogger;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreNetworkFactory implements Provider<NetworkLogger> {
  private final AppModule component;

  private final Provider<NetworkRequestListener> networkAnalyticsLoggerProvider;

  public CoreNetworkFactory(AppModule component,
      Provider<NetworkRequestListener> networkAnalyticsLoggerProvider) {
    this.component = component;
    this.networkAnalyticsLoggerProvider = networkAnalyticsLoggerProvider;
  }

  @Override
  public NetworkLogger get() {
    // Reading the listener here rather than in the constructor lets this factory be created before
    // the listener exists; a null provider reference would throw NullPointerException at this
    // call.
    return provideCoreNetwork(component, networkAnalyticsLoggerProvider.get());
  }

  public static CoreNetworkFactory create(AppModule component,
      Provider<NetworkRequestListener> networkAnalyticsLoggerProvider) {
    return new CoreNetworkFactory(component, networkAnalyticsLoggerProvider);
  }

  public static NetworkLogger provideCoreNetwork(AppModule instance,
      NetworkRequestListener networkAnalyticsLogger) {
    // A null logger from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkClient(networkAnalyticsLogger));
  }
}
