package app.events3

import app.analytics2.AnalyticsEventParser
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Reads back the ImpressionEvent rows stored under "impressionEvents". Malformed JSON throws; only a JSON
 * null yields null.
 */
class ImpressionEventParser(private val serializer: AppSerializer) : AnalyticsEventParser {
    override val eventName: String = "impressionEvents"

    override fun parseEvent(eventData: String): ImpressionEvent? =
        serializer.json.decodeFromString(ImpressionEvent.serializer().nullable, eventData)
}
