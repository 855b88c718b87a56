/*
 * Records one onboarding impression event per call, tagged with the given source. isSuccessful
 * holds the result's isSelected flag as text, or "null" when the result itself is null. The
 * analytics manager is fetched lazily from PlatformComponentHolder on first use, so componentFlow
 * must be set by then or the !! throws.
 */
package com.dorririx.platform.onboarding

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.user.BaseUser
import com.dorririx.platform.di.PlatformComponentHolder

internal class OnboardingEventsHelper {

    private val analyticsManager: EventDao by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().analyticsManager()
    }

    fun trackOnboardingResult(source: String?, result: BaseUser?) {
        val data: MutableMap<String, String> = LinkedHashMap()
        data["isSuccessful"] = result?.isSelected.toString()
        val event = ImpressionEvent(
            "impression",
            "onboarding",
            data,
            null,
            source,
            null
        )
        analyticsManager.insertEvent(event)
    }
}
