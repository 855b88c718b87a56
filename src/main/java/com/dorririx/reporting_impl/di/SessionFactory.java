/*
 * Dagger provider for the event logger, made by the module's createTertiaryLogger; each get calls
 * the module again, and a null result throws NullPointerException.
 */
package com.dorririx.reporting_impl.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import analytics.FirebaseEventLogger;

public final class SessionFactory
implements Provider {
    private final ReportingModule module;

    public SessionFactory(ReportingModule reportingModule) {
        this.module = reportingModule;
    }

    public static SessionFactory create(ReportingModule reportingModule) {
        return new SessionFactory(reportingModule);
    }

    public static FirebaseEventLogger provideSession(ReportingModule reportingModule) {
        return Preconditions.checkNotNullFromProvides(reportingModule.createTertiaryLogger());
    }

    @Override
    public FirebaseEventLogger get() {
        // Shared per component because the reporting component wraps this factory in DoubleCheck.
        return SessionFactory.provideSession(this.module);
    }
}
