package com.dorririx.platform.onboarding

import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.user.LoginResult
import com.dorririx.platform.di.PlatformComponentHolder
import kg.AnalyticsManager

internal class OnboardingEventsHelper {

    private val analyticsManager: AnalyticsManager by lazy {
        // Throws on first use if componentFlow() returns null.
        PlatformComponentHolder.componentFlow!!.invoke().analyticsManager()
    }

    fun trackOnboardingResult(source: String?, result: LoginResult?) {
        val data: MutableMap<String, String> = LinkedHashMap()
        // A null result is logged as the string "null", not "false".
        data["isSuccessful"] = result?.isSuccessful.toString()
        val event = ImpressionEvent(
            "impression",
            "onboarding",
            data,
            null,
            source,
            null
        )
        analyticsManager.logEvent(event)
    }
}
