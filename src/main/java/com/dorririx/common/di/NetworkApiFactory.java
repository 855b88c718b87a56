/*
 * Dagger factory that supplies NetworkClient from CommonModule.provideNetworkApiCall and throws on
 * null. create only binds the module, and the module method runs each time get is invoked.
 */
package com.dorririx.common.di;

import com.dorririx.common.network.NetworkClient;

public final class NetworkApiFactory implements dagger.internal.Factory<NetworkClient> {
    private final CommonModule module;

    public NetworkApiFactory(CommonModule module) {
        this.module = module;
    }

    public static NetworkApiFactory create(CommonModule module) {
        return new NetworkApiFactory(module);
    }

    public static NetworkClient provideNetworkApi(CommonModule module) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideNetworkApiCall());
    }

    @Override 
    public NetworkClient get() {
        return provideNetworkApi(module);
    }
}
