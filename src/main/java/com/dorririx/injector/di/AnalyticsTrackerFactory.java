/*
 * Supplies a NavigationHandler by calling AppModule.provideSearchProvider on the module it was
 * built with; get() and the static provideAnalyticsTracker share this one path, and a null result
 * from the module throws in Preconditions.checkNotNullFromProvides instead of being returned.
 */
package com.dorririx.injector.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.navigation.NavigationHandler;

public final class AnalyticsTrackerFactory implements Factory<NavigationHandler> {
    private final AppModule module;

    public AnalyticsTrackerFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public NavigationHandler get() {
        // No instance is kept here, so each get() asks the module again.
        return provideAnalyticsTracker(module);
    }

    public static AnalyticsTrackerFactory create(AppModule module) {
        return new AnalyticsTrackerFactory(module);
    }

    public static NavigationHandler provideAnalyticsTracker(AppModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideSearchProvider());
    }
}
