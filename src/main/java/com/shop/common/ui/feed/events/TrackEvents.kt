package com.shop.common.ui.feed.events

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent

/**
 * Tracks an engagement (a click and the like). The content adds params and calls
 * triggerEngagementLog when the engagement happens; each call sends one event.
 */
@Composable
fun TrackEngagementEvent(
    context: String,
    eventType: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    content: @Composable EngagementEventScope.() -> Unit
) {
    val scope = remember { EngagementEventScope() }
    val analyticsManager = rememberUpdatedState(LocalAnalyticsManager.current)
    scope.content()
    if (scope.pending.value) {
        val params = scope.params.toMap()
        // Cleared once the event is handed over, so the next trigger sends a new one.
        LaunchedEffect(true) {
            analyticsManager.value?.insertEvent(
                EngagementEvent(
                    eventType = eventType,
                    pageContext = context,
                    ext = params,
                    action = action,
                    source = source,
                    streamId = null,
                    channelId = null,
                    sessionId = sessionId
                )
            )
            scope.pending.value = false
        }
    }
}

/**
 * Tracks an impression. The content adds params and calls markTracked once the content is seen;
 * each call sends one event.
 */
@Composable
fun TrackImpressionEvent(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    content: @Composable ImpressionEventScope.() -> Unit
) {
    val scope = remember { ImpressionEventScope() }
    val analyticsManager = rememberUpdatedState(LocalAnalyticsManager.current)
    scope.content()
    if (scope.pending.value) {
        val params = scope.params.toMap()
        // Cleared once the event is handed over, so the next trigger sends a new one.
        LaunchedEffect(true) {
            analyticsManager.value?.insertEvent(
                ImpressionEvent(
                    eventType = "impression",
                    pageContext = context,
                    ext = params,
                    action = action,
                    source = source,
                    sessionId = sessionId
                )
            )
            scope.pending.value = false
        }
    }
}
