package com.dorririx.creation.features.liveStream

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import crashreporting.CrashReporter

/**
 * Resolves the crash reporter from the reporting component on every call.
 */
internal object CrashReporterProvider : () -> CrashReporter {
    override fun invoke(): CrashReporter =
        ReportingComponentHolder.component.crashReportingManager()
}
