/*
 * Exposes, as a zero-argument function, the SessionControl that getStore() returns on
 * AnalyticsComponentHolder.analytics.
 */
package com.dorririx.injector

import analytics.core.SessionControl
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder

internal object AnalyticsSchedulerProvider : () -> SessionControl {
    override fun invoke(): SessionControl {
        return AnalyticsComponentHolder.analytics.getStore()
    }
}
