/*
 * Contract for turning raw event data text into a BaseEvent, or null, keyed by event name.
 */
package app.analytics2

import com.dorririx.analytics_api.data.events.BaseEvent

interface AnalyticsEventParser {
    val eventName: String
    fun parseEvent(eventData: String): BaseEvent?
}
