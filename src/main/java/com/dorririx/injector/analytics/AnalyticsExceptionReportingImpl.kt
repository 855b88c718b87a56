/*
 * Passes exceptions from the analytics upload layer to the crash reporting manager, which is
 * fetched from the reporting component the first time an error arrives.
 */
package com.dorririx.injector.analytics

import analytics.core.UploadErrorCallback
import com.dorririx.reporting_impl.di.ReportingComponentHolder

class AnalyticsExceptionReportingImpl : UploadErrorCallback {
    private val crashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }
    override fun onError(e: Exception) {
        crashReportingManager.logException(e)
    }
}
