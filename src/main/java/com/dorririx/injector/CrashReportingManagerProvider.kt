/*
 * Hands out the Logger from the reporting component's crashReportingManager(), as a zero-argument
 * function object.
 */
package com.dorririx.injector

import analytics.Logger
import com.dorririx.reporting_impl.di.ReportingComponentHolder

internal object CrashReportingManagerProvider : () -> Logger {
    override fun invoke(): Logger {
        return ReportingComponentHolder.component.crashReportingManager()
    }
}
