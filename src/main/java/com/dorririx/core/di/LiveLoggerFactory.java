/*
 * Wraps CoreModule.provideLiveDebugEventsLogger as a Provider of LiveDebugEventsLogger. Each
 * direct get calls the module again; the component's DoubleCheck wrapper keeps one instance.
 */
package com.dorririx.core.di;

import com.dorririx.core.live.loggers.LiveDebugEventsLogger;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class LiveLoggerFactory implements Provider<LiveDebugEventsLogger> {
    private final CoreModule module;

    public LiveLoggerFactory(CoreModule module) {
        this.module = module;
    }

    public static LiveLoggerFactory create(CoreModule module) {
        return new LiveLoggerFactory(module);
    }

    public static LiveDebugEventsLogger provide(CoreModule module) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(module.provideLiveDebugEventsLogger());
    }

    @Override
    public LiveDebugEventsLogger get() {
        return provide(module);
    }
}
