/*
 * Wraps CoreModule.provideLiveFeatureConfigProvider as a Provider of TipState. Each direct get
 * calls the module again; the component caches the result.
 */
package com.dorririx.core.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.sticker.TipState;

public final class CiServiceFactory implements Provider<TipState> {
    private final CoreModule module;

    public CiServiceFactory(CoreModule module) {
        this.module = module;
    }

    public static CiServiceFactory create(CoreModule module) {
        return new CiServiceFactory(module);
    }

    public static TipState provide(CoreModule module) {
        // Rejects a null result from the module with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideLiveFeatureConfigProvider());
    }

    @Override
    public TipState get() {
        return provide(module);
    }
}
