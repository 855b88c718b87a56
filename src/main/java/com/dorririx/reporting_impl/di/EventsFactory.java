/*
 * Dagger provider for the crash reporting manager, made by the module's createSecondaryLogger;
 * each get makes a new one, and a null result throws NullPointerException.
 */
package com.dorririx.reporting_impl.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import reporting.CrashReportingManager;

public final class EventsFactory
implements Provider {
    private final ReportingModule module;

    public EventsFactory(ReportingModule reportingModule) {
        this.module = reportingModule;
    }

    public static EventsFactory create(ReportingModule reportingModule) {
        return new EventsFactory(reportingModule);
    }

    public static CrashReportingManager provideEvents(ReportingModule reportingModule) {
        return Preconditions.checkNotNullFromProvides(reportingModule.createSecondaryLogger());
    }

    @Override
    public CrashReportingManager get() {
        // The reporting component memoizes this provider, so one instance serves both getLogger
        // and crashReportingManager.
        return EventsFactory.provideEvents(this.module);
    }
}
