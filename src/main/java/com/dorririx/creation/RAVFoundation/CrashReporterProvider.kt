package com.dorririx.creation.RAVFoundation

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager

/**
 * Supplies the [CrashReportingManager] from [ReportingComponentHolder]'s component
 * for [RAVTimeline]'s crash reporting.
 */
internal object CrashReporterProvider : () -> CrashReportingManager {

    /**
     * Looks up the component on every call, so no reporter is cached here.
     */
    override fun invoke(): CrashReportingManager =
        ReportingComponentHolder.component.crashReportingManager()
}
