/*
 * Dagger provider for the remote config binding, built by the module's createQuaternaryLogger;
 * every get asks the module again, and a null result throws NullPointerException.
 */
package com.dorririx.reporting_impl.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;
import analytics.RemoteConfig;

public final class LoggerFactory
implements Provider {
    private final ReportingModule module;

    public LoggerFactory(ReportingModule reportingModule) {
        this.module = reportingModule;
    }

    public static LoggerFactory create(ReportingModule reportingModule) {
        return new LoggerFactory(reportingModule);
    }

    public static RemoteConfig provideLogger(ReportingModule reportingModule) {
        return Preconditions.checkNotNullFromProvides(reportingModule.createQuaternaryLogger());
    }

    @Override
    public RemoteConfig get() {
        // Runs once per component, since the reporting component wraps this factory in
        // DoubleCheck.
        return LoggerFactory.provideLogger(this.module);
    }
}
