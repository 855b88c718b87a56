/*
 * Builds a string parameter map for an analytics event and logs it through
 * AnalyticsTracker.logMapEvent.
 */
package com.dorririx.core.util

import app.analytics4.AnalyticsTracker
import androidx.collection.ArrayMap

class VibeConsumptionResponseEntries {

    companion object {
        fun trackEvent(
            eventName: String,
            action: String,
            id: String?=null,
            otherParams: Map<String, String?>?=null
        ) {

            val geoTargetParams = ArrayMap<String, String>()
            geoTargetParams.put("action", action)
            id?.let { geoTargetParams.put("id",it) }

            // add additional params to geotargetParams
            otherParams?.forEach {
                // Entries with null values are skipped. These entries are added last, so an action
                // or id key here overwrites the value set above.
                it.value?.let {value ->
                    geoTargetParams[it.key] = value
                }
            }

            AnalyticsTracker.logMapEvent(eventName, geoTargetParams)
        }
    }
}
