package app.events3

import analytics.core.EventDeserializer
import app.analytics2.AnalyticsEventParserRegistry
import com.dorririx.analytics_api.data.events.BaseEvent

/**
 * Decodes a stored event with the first parser registered under its serialised name; null when
 * none is.
 */
class DynamicEventDeserializer(private val parsersHolder: AnalyticsEventParserRegistry) : EventDeserializer {
    override fun deserialize(serialisedName: String, json: String): BaseEvent? =
        parsersHolder.parsers.firstOrNull { it.eventName == serialisedName }?.parseEvent(json)
}
