/*
 * Wires the reporting and analytics objects: the builder needs a dependencies object, supplies its
 * own module, and build returns an implementation whose providers are set up in initialize. Remote
 * config, event logger, crash reporting manager and tracker are memoized with DoubleCheck, so each
 * is created on first request and then shared. The tracker is the only binding that needs the
 * Android Context, which it reads from the dependencies through a provider that is not memoized.
 */
package com.dorririx.reporting_impl.di;

import android.content.Context;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import analytics.AnalyticsTracker;
import analytics.FirebaseEventLogger;
import analytics.Logger;
import analytics.RemoteConfig;
import reporting.CrashReportingManager;

public final class ReportingComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ReportingModule reportingModule;
        private ReportingDependencies dependencies;

        private Builder() {}

        public Builder setDependencies(ReportingDependencies param) {
            this.dependencies = Preconditions.checkNotNull(param);
            return this;
        }

        public ReportingComponent2 build() {
            // This builder has no setter for the module, so every build creates a fresh
            // ReportingModule here.
            if (this.reportingModule == null) {
                this.reportingModule = new ReportingModule();
            }
            // Missing dependencies stop the build with IllegalStateException.
            Preconditions.checkBuilderRequirement(this.dependencies, ReportingDependencies.class);
            return new ReportingComponentImpl(this.reportingModule, this.dependencies);
        }
    }

    private static final class ReportingComponentImpl
    extends ReportingComponent2 {
        private final ReportingComponentImpl self;
        private Provider<Context> contextProvider;
        private Provider<AnalyticsTracker> trackerProvider;
        private Provider<CrashReportingManager> eventsProvider;
        private Provider<RemoteConfig> loggerProvider;
        private Provider<FirebaseEventLogger> sessionProvider;

        private ReportingComponentImpl(ReportingModule reportingModule, ReportingDependencies reportingDependencies) {
            this.self = this;
            this.initialize(reportingModule, reportingDependencies);
        }

        private void initialize(ReportingModule reportingModule, ReportingDependencies reportingDependencies) {
            this.sessionProvider = DoubleCheck.provider(SessionFactory.create(reportingModule));
            this.eventsProvider = DoubleCheck.provider(EventsFactory.create(reportingModule));
            this.loggerProvider = DoubleCheck.provider(LoggerFactory.create(reportingModule));
            // Assigned before the tracker factory is created, because TrackerFactory keeps this
            // provider reference; the tracker's DoubleCheck means the context is normally read
            // once.
            this.contextProvider = new ContextProvider(reportingDependencies);
            this.trackerProvider = DoubleCheck.provider(TrackerFactory.create(reportingModule, this.contextProvider));
        }

        @Override
        public RemoteConfig getRemoteConfig() {
            return this.loggerProvider.get();
        }

        @Override
        public FirebaseEventLogger getEventLogger() {
            return this.sessionProvider.get();
        }

        @Override
        public Logger getLogger() {
            // Returns the same memoized instance as crashReportingManager, so callers get one
            // object under both types.
            return this.eventsProvider.get();
        }

        @Override
        public CrashReportingManager crashReportingManager() {
            return this.eventsProvider.get();
        }

        @Override
        public AnalyticsTracker getTracker() {
            return this.trackerProvider.get();
        }

        private static final class ContextProvider
        implements Provider<Context> {
            private final ReportingDependencies source;

            ContextProvider(ReportingDependencies reportingDependencies) {
                this.source = reportingDependencies;
            }

            @Override
            public Context get() {
                // Not memoized: each get reads the context again, and a null context throws
                // NullPointerException.
                return Preconditions.checkNotNullFromComponent(this.source.getContext());
            }
        }
    }
}
