package com.dorririx.creation.RAVFoundation

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import sp.CrashReporter

/**
 * Supplies the [CrashReporter] from [ReportingComponentHolder]'s component
 * for [RAVTimeline]'s crash reporting.
 */
internal object CrashReporterProvider : () -> CrashReporter {

    /**
     * Looks up the component on every call, so no reporter is cached here.
     */
    override fun invoke(): CrashReporter =
        ReportingComponentHolder.component.crashReportingManager()
}
