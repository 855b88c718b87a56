package com.shop.common.ui.feed.events

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.BaseEvent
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
    scope.content()
    SendWhenPending(scope) { params ->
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
    scope.content()
    SendWhenPending(scope) { params ->
        ImpressionEvent(
            eventType = "impression",
            pageContext = context,
            ext = params,
            action = action,
            source = source,
            sessionId = sessionId
        )
    }
}

@Composable
private fun SendWhenPending(scope: EventScope, event: (Map<String, String?>) -> BaseEvent) {
    val analyticsManager = rememberUpdatedState(LocalAnalyticsManager.current)
    if (scope.pending.value) {
        LaunchedEffect(scope) {
            scope.pending.value = false
            analyticsManager.value?.insertEvent(event(scope.params.toMap()))
        }
    }
}
