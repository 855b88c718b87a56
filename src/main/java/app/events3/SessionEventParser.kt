package app.events3

import app.analytics2.AnalyticsEventParser
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.lib_serialization.AppSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Reads back the SessionEvent rows stored under "sessionEvents". Malformed JSON throws; only a JSON
 * null yields null.
 */
class SessionEventParser(private val serializer: AppSerializer) : AnalyticsEventParser {
    override val eventName: String = "sessionEvents"

    override fun parseEvent(eventData: String): SessionEvent? =
        serializer.json.decodeFromString(SessionEvent.serializer().nullable, eventData)
}
