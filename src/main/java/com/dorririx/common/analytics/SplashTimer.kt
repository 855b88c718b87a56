/*
 * Times the splash screen from object creation and reports app start, splash start and splash end
 * as impression events through an optional EventDao. onAppStart sends both start impressions, and
 * endSplash sends the end one with the elapsed milliseconds. Nothing is recorded until
 * setAnalyticsManager supplies a non-null dao.
 */
package com.dorririx.common.analytics

import com.dorririx.analytics_api.data.events.ImpressionEvent
import analytics.core.EventDao

class SplashTimer {

    /**
     * Set at construction, so durations count from when this object was built, not from
     * onAppStart.
     */
    private var startTimestamp: Long? = System.currentTimeMillis()
    private var analyticsManager: EventDao? = null

    private fun trackAppStart() {
        val params: MutableMap<String, String> = mutableMapOf()
        params["entry_ts"] = startTimestamp.toString()

        sendImpression("app", "app_start", params)
    }

    private fun sendImpression(context: String, source: String, params: Map<String, String>?) {
        val event = ImpressionEvent("impression", context, params, "view", source, null)
        analyticsManager?.insertEvent(event)
    }

    private fun trackSplashEnd() {
        val exitTimeStamp = System.currentTimeMillis()
        // For example, entry 1000 and exit 3500 give a dur of 2500.
        val durationToExitSplash = exitTimeStamp - (startTimestamp ?: 0)
        val params: MutableMap<String, String> = mutableMapOf()

        params["dur"] = durationToExitSplash.toString()
        params["entry_ts"] = startTimestamp.toString()
        params["exit_ts"] = exitTimeStamp.toString()

        sendImpression("splash", "splash_screen_end", params)
    }

    private fun trackSplashStart() {
        val params: MutableMap<String, String> = mutableMapOf()
        params["entry_ts"] = startTimestamp.toString()
        sendImpression("splash", "splash_screen_start", params)
    }

    fun setAnalyticsManager(analyticsManager: EventDao?) {
        this.analyticsManager = analyticsManager
    }

    fun endSplash() {
        trackSplashEnd()
    }

    fun onAppStart() {
        trackAppStart()
        trackSplashStart()
    }

}
