/*
 * Dagger provider for the analytics tracker: get obtains a Context from the injected provider and
 * passes it to the module, which builds the tracker. A null tracker from the module throws
 * NullPointerException.
 */
package com.dorririx.reporting_impl.di;

import android.content.Context;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import analytics.AnalyticsTracker;

public final class TrackerFactory
implements Provider {
    private final ReportingModule module;
    private final Provider<Context> contextProvider;

    public TrackerFactory(ReportingModule reportingModule, Provider<Context> contextProvider) {
        this.module = reportingModule;
        this.contextProvider = contextProvider;
    }

    public static TrackerFactory create(ReportingModule reportingModule, Provider<Context> contextProvider) {
        return new TrackerFactory(reportingModule, contextProvider);
    }

    public static AnalyticsTracker provideTracker(ReportingModule reportingModule, Context context) {
        return Preconditions.checkNotNullFromProvides(reportingModule.createAppsFlyerLogger(context));
    }

    @Override
    public AnalyticsTracker get() {
        // The context is fetched on every call; in the component this runs once because the
        // tracker provider is memoized.
        return TrackerFactory.provideTracker(this.module, this.contextProvider.get());
    }
}
