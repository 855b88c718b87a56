/*
 * Logs each age-gating event as a click engagement event. It uses the fixed context "US login" and
 * source "Age Gating", and forwards the caller's name and map.
 */
package com.dorririx.loginImpl.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.loginImpl.di.LoginComponentHolder

class AgeGatingLoggerImpl : AgeGatingLogger{

    private val analyticsManager: EventDao by lazy {
       // The `!!` throws on the first logEvent if LoginComponentHolder has no dependenciesProvider
       // by then.
       LoginComponentHolder.dependenciesProvider!!.invoke().getAnalyticsTracker()
    }

    override fun logEvent(eventName: String?, moEngageData: Map<String, String?>?) {
        val param = EngagementEvent(
            eventType = eventName,
            pageContext = "US login",
            ext = moEngageData,
            action = "click",
            source = "Age Gating",
            streamId = null,
            channelId = null,
            sessionId = null
        )
        analyticsManager.insertEvent(param)
    }
}
