/*
 * Sends an impression analytics event each time the host lifecycle resumes. The tracking
 * composable builds one event on first composition, then a launched effect collects lifecycle
 * events and passes it on every ON_RESUME to a helper. The helper refreshes the event's properties
 * from the impression scope and logs it on the composition's coroutine scope.
 */
package com.dorririx.buzz_ui.analytics.analyticsComposable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState

import analytics.AnalyticsManager

import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.LocalAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.analytics.ReportAssertion
import com.dorririx.lib_vibe_ui.kmp.analytics.logDebug
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.LocalLifeCycleEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The lambda is remembered without keys, so it keeps the arguments from the first call and later
 * changes to them are not picked up.
 */
@Composable
fun rememberTrackSessionImpressionEventOnStart(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    block: ImpressionEventScope.() -> Unit
): @Composable () -> Unit = remember<@Composable () -> Unit> {
    {
        TrackSessionImpressionEventOnStart(context, action, sessionId, source, block)
    }
}

// Logs a session impression each time the lifecycle reaches ON_RESUME.
@Composable
fun TrackSessionImpressionEventOnStart(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    block: ImpressionEventScope.() -> Unit
) {
    // The same scope instance survives recompositions, and block runs against it on every
    // recomposition.
    val scope = remember { ImpressionEventScope() }
    val coroutineScope = rememberCoroutineScope()
    val analyticsManager by rememberUpdatedState(LocalAnalyticsManager.current)
    val lifecycleEvent by rememberUpdatedState(LocalLifeCycleEvent.current)

    scope.block()

    if (analyticsManager == null) {
        ReportAssertion("AnalyticsManager is null")
    }

    // The event is built once, so it holds first-composition properties until the helper rebuilds
    // them before each log.
    val event = remember {
        AnalyticsEvent(
            "impression",
            context,
            scope.properties.build(),
            action,
            source,
            sessionId
        )
    }

    // Keyed on Unit, so collection starts once and is never restarted; a null lifecycle flow means
    // nothing is ever logged.
    LaunchedEffect(Unit) {
        lifecycleEvent?.collectLatest { lifeCycleEvent ->
            when (lifeCycleEvent) {
                LifeCycleEvent.ON_RESUME -> {
                    event.setDuration(-1L)
                    logImpressionEvent(scope, coroutineScope, event, analyticsManager)
                }
                else -> Unit
            }
        }
    }
}

private fun logImpressionEvent(
    scope: ImpressionEventScope,
    coroutineScope: CoroutineScope,
    event: AnalyticsEvent,
    analyticsManager: AnalyticsManager?
) {
    logDebug(scope, "ImpressionEvent: Logging Event: $scope")
    // With a null manager, the properties are still refreshed but no event is sent.
    coroutineScope.launch {
        event.setProperties(scope.properties.build())
        analyticsManager?.logEvent(event)
    }
}
