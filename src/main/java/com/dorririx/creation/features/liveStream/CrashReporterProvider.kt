/*
 * Function object that returns the crash reporting manager from the reporting component holder's
 * component on each invocation.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager

internal object CrashReporterProvider : () -> CrashReportingManager {
    override fun invoke(): CrashReportingManager =
        ReportingComponentHolder.component.crashReportingManager()
}
