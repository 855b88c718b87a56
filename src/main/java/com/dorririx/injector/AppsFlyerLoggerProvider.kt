/*
 * Hands out the AnalyticsTracker from the reporting component's getTracker(), as a zero-argument
 * function object.
 */
package com.dorririx.injector

import analytics.AnalyticsTracker
import com.dorririx.reporting_impl.di.ReportingComponentHolder

internal object AppsFlyerLoggerProvider : () -> AnalyticsTracker {
    override fun invoke(): AnalyticsTracker {
        return ReportingComponentHolder.component.getTracker()
    }
}
