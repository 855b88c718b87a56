/*
 * Wraps CoreModule.provideSessionManager as a Provider of PushRegistrar. Without caching, each get
 * would ask the module for a new object.
 */
package com.dorririx.core.di;

import com.dorririx.core.util.PushRegistrar;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class CoreUtilFactory implements Provider<PushRegistrar> {
    private final CoreModule module;

    public CoreUtilFactory(CoreModule module) {
        this.module = module;
    }

    public static CoreUtilFactory create(CoreModule module) {
        return new CoreUtilFactory(module);
    }

    public static PushRegistrar provide(CoreModule module) {
        // Rejects a null result from the module with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideSessionManager());
    }

    @Override
    public PushRegistrar get() {
        return provide(module);
    }
}
