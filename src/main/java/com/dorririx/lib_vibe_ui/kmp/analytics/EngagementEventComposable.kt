/*
 * Wraps composable content in an engagement-tracking scope and logs an EngagementEvent through the
 * composition-local analytics manager once the content calls enableTracking. The content and the
 * extension helpers fill the scope's data, meaning its ext params and source. A LaunchedEffect
 * then merges the external params, builds the event and clears the flag. sendEngagementEvent
 * builds the same kind of event directly and inserts it through an EventDao looked up from Koin.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.lib_analytics.LocalAnalyticsExternalParams
import com.dorririx.lib_analytics.LocalAnalyticsManager
import analytics.core.EventDao
import org.koin.mp.KoinPlatform

@Composable
fun TrackEngagementEvent(
    context: String,
    eventType: String?,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    streamId: String? = null,
    channelId: String? = null,
    clickEventScope: () -> Unit = {},
    content: @Composable EngagementEventScope.() -> Unit,
) {

    // The scope is remembered, so params added by the content persist across recompositions.
    val scope = remember { EngagementEventScope() }
    val trackedState = remember { scope.trackedState }
    val analyticsManager by rememberUpdatedState(LocalAnalyticsManager.current)
    val externalParams by rememberUpdatedState(LocalAnalyticsExternalParams.current)

    // A missing manager is reported but composition continues, and the insertEvent call below is
    // then skipped.
    if (analyticsManager == null) {
        reportAndCrashOnlyOnDebug(message = "AnalyticsManager is null")
    }

    scope.content()

    // A LaunchedEffect with a constant key runs only when it enters composition. Because it sits
    // inside this if, clearing the flag drops it, so a later true value starts it again.
    if (trackedState.value) {
        LaunchedEffect(key1 = true) {
            scope.logDebug("EngagementEvent: Logging Event: $scope")

            clickEventScope()

            // External params are merged after the content's, so on a duplicate key the external
            // value wins, since map + eventMap keeps the right side.
            externalParams?.let { params ->
                scope.addEventParams(params)
            }

            val eventParams = scope.data.ext
            // An explicit source argument overrides any source the scope set.
            val eventSource = source ?: scope.data.source
            val event = EngagementEvent(
                eventType = eventType,
                pageContext = context,
                ext = eventParams,
                action = action,
                source = eventSource,
                streamId = streamId,
                channelId = channelId,
                sessionId = sessionId,
            )
            analyticsManager?.insertEvent(event)
            // Cleared once the event has been logged, so each later enableTracking call sets it
            // true again and logs a fresh event.
            trackedState.value = false
        }
    }
}

fun EngagementEventScope.addEventParam(key: String, value: String?) {
    // Copies into a new map instead of mutating ext, and a null ext starts empty. A key that
    // already exists is overwritten.
    val map = data.ext?.toMutableMap() ?: mutableMapOf()
    map[key] = value
    data.ext = map.toMap()
}

fun EngagementEventScope.addEventParams(eventMap: Map<String, String?>) {
    val map = data.ext?.toMutableMap() ?: mutableMapOf()
    data.ext = (map + eventMap).toMap()
}

fun EngagementEventScope.enableTracking() {
    trackedState.value = true
}

/**
 * Logs a click's engagement event at once, outside composition: the sticky creation's session
 * params, then those that [block] adds.
 */
fun sendEngagementEvent(context: String, action: String?, model: StickyCreationBaseEventModel?, block: EngagementEventScope.() -> Unit) {
    val scope = EngagementEventScope().also { addStickyCreationEngagement(model, it) }
    scope.block()
    // getOrNull yields null when no EventDao is bound, and the event is then silently dropped.
    KoinPlatform.getKoin().getOrNull<EventDao>()?.insertEvent(
        EngagementEvent("click", context, scope.data.ext, action, scope.data.source, null, null, null)
    )
}
