/*
 * Wraps CoreModule.provideFollowActionManager as a Provider of FollowActionManager. Each plain get
 * calls the module again, so DaggerCoreComponent caches it.
 */
package com.dorririx.core.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import follow.FollowActionManager;

public final class MiTrackerFactory implements Provider<FollowActionManager> {
    private final CoreModule module;

    public MiTrackerFactory(CoreModule module) {
        this.module = module;
    }

    public static MiTrackerFactory create(CoreModule module) {
        return new MiTrackerFactory(module);
    }

    public static FollowActionManager provide(CoreModule module) {
        // Throws NullPointerException when the module yields null.
        return Preconditions.checkNotNullFromProvides(module.provideFollowActionManager());
    }

    @Override
    public FollowActionManager get() {
        return provide(module);
    }
}
