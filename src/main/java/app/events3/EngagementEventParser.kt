package app.events3

import app.analytics2.AnalyticsEventParser
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Reads back the EngagementEvent rows stored under "engagementEvents". Malformed JSON throws; only a JSON
 * null yields null.
 */
class EngagementEventParser(private val serializer: AppSerializer) : AnalyticsEventParser {
    override val eventName: String = "engagementEvents"

    override fun parseEvent(eventData: String): EngagementEvent? =
        serializer.json.decodeFromString(EngagementEvent.serializer().nullable, eventData)
}
