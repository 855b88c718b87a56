/*
 * Logs an impression event from a composable once its content block turns tracking on. One
 * remembered ImpressionEventScope survives recompositions; the content block and the extension
 * functions below set its data and tracked flag, and an effect then builds and inserts the event.
 */
package com.dorririx.lib_analytics

import analytics.core.EventDao
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.ImpressionEvent
import kotlinx.coroutines.launch

/**
 * Add code segment to track impression event. To be used inside a composable
 *
 * Example:
 *
 * TrackImpressionEvent("myContext", "myAction", "mySessionId") {
 *   if(myCondition) {
 *      startTracking()
 *      setEventSource("myEventSource")
 *      putParam("myKey", "myValue")
 *   } else {
 *      stopTracking()
 *   }
 * }
 *
 */
@Composable
fun TrackImpressionEvent(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    content: @Composable ImpressionEventScope.() -> Unit
) {
    // Remembered so params and the tracked flag persist across recompositions instead of
    // resetting.
    val scope = remember { ImpressionEventScope() }
    val tracked = remember { scope.tracked }
    // Lets the running effect read the latest manager and params rather than those captured at
    // launch.
    val analyticsManager =
        rememberUpdatedState(newValue = LocalAnalyticsManager.current)

    val externalParams =
        rememberUpdatedState(newValue = LocalAnalyticsExternalParams.current)


    scope.content()

    if (tracked.value) {
        // Runs once while this branch stays composed; stopTracking then startTracking removes and
        // re-adds it, logging again.
        LaunchedEffect(true) {
            scope.logDebug("ImpressionEvent: Logging Event: ${scope.toString()}")
            launch {
                val getExternalParams = getExternalParams(externalParams)
                // Merged with plus, so an external value replaces a same-key value set via
                // putParam.
                getExternalParams?.let { scope.putParams(it) }

                // A non-null source argument wins over setEventSource.
                val eventSource = source ?: scope.data.source
                val event = ImpressionEvent(
                    eventType = "impression",
                    pageContext = context,
                    ext = scope.data.ext,
                    action = action,
                    source = eventSource,
                    sessionId = sessionId
                )
                // Nothing is inserted when the manager is null.
                getAnalyticsManager(analyticsManager)?.insertEvent(event)
            }
        }
    }
}

private fun getAnalyticsManager(analyticsManager: State<EventDao?>) = analyticsManager.value
private fun getExternalParams(externalParams: State<Map<String, String?>?>) = externalParams.value

fun ImpressionEventScope.setEventSource(source: String) {
    data.source = source
}

fun ImpressionEventScope.putParam(key: String, value: String?) {
    // Builds a new map, so ext {a=1} with putParam("b", "2") gives {a=1, b=2}; a repeated key
    // overwrites.
    data.ext = (data.ext?.toMutableMap() ?: mutableMapOf()).apply {
        put(key, value)
    }.toMap()
}

fun ImpressionEventScope.putParams(eventMap: Map<String, String?>) {
    data.ext = ((data.ext?.toMutableMap() ?: mutableMapOf()) + eventMap).toMap()
}

fun ImpressionEventScope.startTracking() {
    tracked.value = true
}

fun ImpressionEventScope.stopTracking() {
    tracked.value = false
}
