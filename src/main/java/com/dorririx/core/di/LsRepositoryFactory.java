/*
 * Wraps CoreModule.provideLiveEventsLogger as a Provider of EventLogger. A plain get calls the
 * module every time; the component caches the first result.
 */
package com.dorririx.core.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import app.analytics.events.EventLogger;

public final class LsRepositoryFactory implements Provider<EventLogger> {
    private final CoreModule module;

    public LsRepositoryFactory(CoreModule module) {
        this.module = module;
    }

    public static LsRepositoryFactory create(CoreModule module) {
        return new LsRepositoryFactory(module);
    }

    public static EventLogger provide(CoreModule module) {
        // Rejects a null result from the module with NullPointerException.
        return Preconditions.checkNotNullFromProvides(module.provideLiveEventsLogger());
    }

    @Override
    public EventLogger get() {
        return provide(module);
    }
}
