/*
 * Sends one analytics impression per onboarding call, carrying the caller's source and whether
 * login succeeded. The analytics manager is resolved lazily on first use.
 */
package com.dorririx.common.onboarding

import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.BaseUser

class OnboardingEventsHelper {

    private val analyticsManager by lazy {
        CommonComponentHolder.dependenciesProvider!!().analyticsManager
    }

    fun trackLoginImpression(source : String?, loginResponse: BaseUser?) {
        val customAttribs = mutableMapOf<String, String?>().apply {
            // A null loginResponse records the string "null", not "false".
            put("isSuccessful",loginResponse?.isSelected.toString())
        }

        val impressionEvent = ImpressionEvent(
            "impression",
            "onboarding",
            customAttribs,
            null,
            source,
            null
        )
        analyticsManager.insertEvent(impressionEvent)
    }
}
