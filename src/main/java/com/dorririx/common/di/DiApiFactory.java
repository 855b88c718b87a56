/*
 * Dagger factory that supplies a NetworkConnectionManager by calling
 * CommonModule.provideLoginFlowFactory and rejecting a null result. Each get produces a new value
 * unless it is wrapped, as DaggerCommonComponent does with DoubleCheck.
 */
package com.dorririx.common.di;

import di.NetworkConnectionManager;

public final class DiApiFactory implements dagger.internal.Factory<NetworkConnectionManager> {
    private final CommonModule module;

    public DiApiFactory(CommonModule module) {
        this.module = module;
    }

    public static DiApiFactory create(CommonModule module) {
        return new DiApiFactory(module);
    }

    public static NetworkConnectionManager provideDiApi(CommonModule module) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.provideLoginFlowFactory());
    }

    @Override 
    public NetworkConnectionManager get() {
        return provideDiApi(module);
    }
}
