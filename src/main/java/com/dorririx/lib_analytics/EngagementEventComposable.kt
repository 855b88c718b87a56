/*
 * Runs caller content inside a remembered engagement scope and logs an event whenever that content
 * marks it visible. Content fills the scope's data through the helpers below. Once tracked turns
 * true, an effect merges external params, builds the event and inserts it into the current sink.
 * It then clears the flag.
 */
package com.dorririx.lib_analytics

import analytics.core.EventDao
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.EngagementEvent

@Composable
fun TrackEngagementEvent(
    context: String,
    eventType: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    streamId: String? = null,
    channelId: String? = null,
    clickEventScope: () -> Unit = {},
    content: @Composable (EngagementEventScope.() -> Unit)
) {
    // Remembered so params set by content survive recompositions.
    val eventScope = remember { EngagementEventScope() }
    val tracked = remember { eventScope.tracked }
    // Updated state lets the running effect read the latest locals without restarting.
    val analyticsManager = rememberUpdatedState(LocalAnalyticsManager.current)
    val externalParams = rememberUpdatedState(LocalAnalyticsExternalParams.current)

    eventScope.content()

    if (tracked.value) {
        // The constant key relaunches only when this branch re-enters composition after tracked
        // was cleared.
        LaunchedEffect(true) {
            eventScope.logDebug("EngagementEvent: Logging Event: $eventScope")
            clickEventScope()
            // Applied after content params, so external values win on duplicate keys.
            externalParams.getExternalParams()?.let { eventScope.putEngagementParams(it) }
            val event = EngagementEvent(
                eventType = eventType,
                pageContext = context,
                ext = eventScope.data.ext,
                action = action,
                source = source ?: eventScope.data.source,
                streamId = streamId,
                channelId = channelId,
                sessionId = sessionId
            )
            analyticsManager.getAnalyticsManager()?.insertEvent(event)
            // Cleared once the event has been logged, so each later markVisible call sets it
            // true again and logs a fresh event.
            tracked.value = false
        }
    }
}

private fun State<EventDao?>.getAnalyticsManager() = this.value

private fun State<Map<String, String>?>.getExternalParams() = this.value

fun EngagementEventScope.setEngagementSource(source: String) {
    this.data.source = source
}

/**Puts the given key value pair into the params map*/
fun EngagementEventScope.putEngagementParam(key: String, value: String?) {
    // A null map is treated as empty, and a fresh immutable map replaces the old one.
    this.data.ext = (this.data.ext?.toMutableMap() ?: mutableMapOf()).apply {
        put(key, value)
    }.toMap()
}

/**Puts all entries of the given map into the params map*/
fun EngagementEventScope.putEngagementParams(eventMap:  Map<String, String?>) {
    // With ext {a=1} and eventMap {a=2,b=3}, the result is {a=2,b=3}, because right-hand entries
    // replace existing keys.
    this.data.ext = (((this@putEngagementParams.data.ext?.toMutableMap()) ?: mutableMapOf()) + eventMap).toMap()
}

fun EngagementEventScope.markVisible() {
    this.tracked.value = true
}
