/*
 * Wraps CoreModule.provideAppInit as a Provider of GpidHandler. Each get calls the module again
 * unless a DoubleCheck wrapper caches the result.
 */
package com.dorririx.core.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.config.GpidHandler;

public final class BiTrackerFactory implements Provider<GpidHandler> {
    private final CoreModule module;

    public BiTrackerFactory(CoreModule module) {
        this.module = module;
    }

    public static BiTrackerFactory create(CoreModule module) {
        return new BiTrackerFactory(module);
    }

    public static GpidHandler provide(CoreModule module) {
        // A null result from the module raises NullPointerException here.
        return Preconditions.checkNotNullFromProvides(module.provideAppInit());
    }

    @Override
    public GpidHandler get() {
        return provide(module);
    }
}
