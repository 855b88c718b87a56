package tracking

import com.dorririx.core.util.AvUtils

/**
 * Events for the engagement tracker (core's AvUtils.logEvent). A value longer than
 * [MAX_PROPERTY_LENGTH] characters is cut by the tracker, so callers send long values in pieces.
 */
object EventTracker {
    const val MAX_PROPERTY_LENGTH = 100

    fun trackEvent(eventName: String, properties: Map<String, String>) {
        AvUtils.logEvent(eventName, properties)
    }
}
