/*
 * Logs an impression event whenever the provided lifecycle flow emits ON_RESUME while this
 * composable is in composition. The caller's block fills a remembered ImpressionEventScope, and
 * the ImpressionEvent is built once from the first composition. A single LaunchedEffect collects
 * the lifecycle flow, and logImpressionEvent inserts the event on the composition's coroutine
 * scope.
 */
package com.dorririx.buzz_ui_impl.analytics.analyticsComposable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState

import analytics.core.EventDao

import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.buzz_ui_impl.analytics.LifeCycleEvent
import com.dorririx.buzz_ui_impl.analytics.LocalLifeCycleComposition
import com.dorririx.lib_analytics.ImpressionEventScope
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_analytics.logDebug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun TrackSessionImpressionEventOnStart(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    block: ImpressionEventScope.() -> Unit
) {
    // Kept across recompositions, so the block at each recomposition refills the same scope.
    val impressionEventScope = remember { ImpressionEventScope() }

    val scope = rememberCoroutineScope()

    // State versions of parameters that may change
    val analyticsManagerState = rememberUpdatedState(LocalAnalyticsManager.current)
    val observerState = rememberUpdatedState(LocalLifeCycleComposition.current)

    // Runs on every recomposition, and params are read from this scope again at each insert.
    impressionEventScope.block()

    // Event is created once and reused across recompositions
    val event = remember {
        ImpressionEvent(
            eventType = "impression",
            pageContext = context,
            ext = impressionEventScope.data.ext,
            action = action,
            source = source,
            sessionId = sessionId
        )
    }

    // Starts once, and the flow is read only at that point, so a lifecycle flow supplied later is
    // never collected.
    LaunchedEffect(Unit) {
        // A null flow means nothing is ever logged.
        observerState.value?.collectLatest { lifeCycleEvent ->
            if (lifeCycleEvent == LifeCycleEvent.ON_RESUME) {
                event.eventTime = -1
                // Each resume inserts the same event instance again.
                logImpressionEvent(
                    impressionEventScope,
                    scope,
                    event,
                    analyticsManagerState.value
                )
            }
        }
    }
}

private fun logImpressionEvent(
    impressionEventScope: ImpressionEventScope,
    scope: CoroutineScope,
    event: ImpressionEvent,
    analyticsManager: EventDao?
) {
    with(impressionEventScope) {
        logDebug("ImpressionEvent: Logging Event: $impressionEventScope")
        // The coroutine belongs to the composition and is cancelled when the composable leaves it.
        scope.launch {
            event.params = impressionEventScope.data.ext
            // A null manager skips the insert without any error.
            analyticsManager?.insertEvent(event)
        }
    }
}

// Returns a remembered composable that tracks the session impression when shown
@Composable
fun rememberTrackSessionImpressionEventOnStart(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    block: ImpressionEventScope.() -> Unit
): @Composable () -> Unit {
    // Remembered without keys, so the lambda keeps the arguments from the first call.
    return remember<@Composable () -> Unit> {
        {
            TrackSessionImpressionEventOnStart(context, action, sessionId, source, block)
        }
    }
}
