/*
 * Turns age-gating actions into analytics events and hands each one straight to the shared
 * AnalyticsManager.
 */
package com.dorririx.appComponent.logger

import analytics.AnalyticsManager
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.appComponent.activities.di.AppComponentHolder

class AgeGatingLoggerImpl : AgeGatingLogger {
    /**
     * Resolved on the first logEvent call, not at construction, and the !! throws if
     * AppComponentHolder has no dependencies by then.
     */
    private val analyticsManager: AnalyticsManager by lazy { AppComponentHolder.getDependencies()!!.invoke().analyticsManager() }

    override fun logEvent(type: String?, data: Map<String, String>?) {
        // Only type and data vary per call; every other event field is a fixed string or null.
        val event = AnalyticsEvent(
            type,
            "US login",
            data,
            "click",
            "Age Gating",
            null,
            null,
            null
        )
        analyticsManager.track(event)
    }
}
