package com.dorririx.creation.features.liveStream

import com.dorririx.reporting_impl.di.ReportingComponentHolder
import sp.CrashReporter

/**
 * Looks up the crash reporter through the component holder on every call.
 */
private object StreamCameraFragmentCrashReporting : () -> CrashReporter {
    override fun invoke(): CrashReporter = ReportingComponentHolder.component.crashReportingManager()
}
