/*
 * Supplier that returns the crash reporting manager from the reporting component holder on every
 * call, without keeping it.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import reporting.CrashReportingManager

private object StreamCameraFragmentCrashReporting : () -> CrashReportingManager {
    override fun invoke(): CrashReportingManager = ReportingComponentHolder.component.crashReportingManager()
}
