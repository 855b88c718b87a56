/*
 * Wraps UI content in a session-tracking scope that times how long a screen is started and records
 * it as a "session" analytics event. TrackSessionEvent builds one SessionEvent and runs the
 * content, which can add params to the shared SessionEventScope. It then listens either to a
 * supplied lifecycle flow or to the Android lifecycle owner. A start stamps the start time. A stop
 * computes the duration, merges external params and inserts the event through the EventDao. On the
 * Android path, disposal logs the session only if no stop has consumed the start time.
 */
package com.dorririx.lib_vibe_ui.analytics

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import com.dorririx.lib_vibe_ui.kmp.analytics.SessionEventScope
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.lib_analytics.LocalAnalyticsExternalParams
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.analytics.logDebug
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParams
import com.dorririx.lib_vibe_ui.kmp.analytics.reportAndCrashOnlyOnDebug
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.LocalLifeCycleComposition
import kotlinx.coroutines.flow.collectLatest

/**
 * A content lambda that writes the scope's current data to the debug log during composition; the
 * Boxes hold no visible UI.
 */
val sessionEventLambda: @Composable SessionEventScope.() -> Unit = {
    Box {
        Box {
            logDebug("SessionEvent: $data")
        }
    }

}

@Composable
fun TrackSessionEvent(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    streamId: String? = null,
    channelId: String? = null,
    entrySource: String? = null,
    exitSource: String? = null,
    duration: Long? = null,
    content: @Composable SessionEventScope.() -> Unit
) {
    // One scope per call site for the life of the composition. The content writes params into
    // scope.data.ext, and the start and stop handlers read and reset startTime on this same
    // object.
    val scope = remember { SessionEventScope() }
    // rememberUpdatedState lets the long-lived observer and collector read the latest manager,
    // owner and params at event time, not the values captured when the effect started.
    val analyticsManager by rememberUpdatedState(LocalAnalyticsManager.current)
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)
    val externalParams by rememberUpdatedState(LocalAnalyticsExternalParams.current)

    // If no precomposed lifecycle flow is provided, fall back to observing the
    // Android lifecycle directly.
    val lifecycleFlow = LocalLifeCycleComposition.current

    // Built once from the first call's arguments, so later changes to context, action or the ids
    // are ignored. The same object is mutated and inserted again on every stop.
    val sessionEvent = remember {
        SessionEvent(
            eventType = "session",
            pageContext = context,
            action = action,
            source = source,
            ext = scope.data.ext,
            sessionId = sessionId,
            streamId = streamId,
            channelId = channelId,
            entrySource = entrySource,
            exitSource = exitSource,
            duration = duration
        )
    }

    // When the manager is null, sessions are still timed and built, but the null-safe insert drops
    // every event.
    if (analyticsManager == null) {
        reportAndCrashOnlyOnDebug("AnalyticsManager is null")
    }

    // Runs on every recomposition, so the content can keep adding params to the shared scope until
    // a stop copies them into the event.
    scope.content()

    if (lifecycleFlow == null) {
        // Observe android lifecycle owner and emit session start/stop at appropriate times.
        DisposableEffect(key1 = lifecycleOwner) {
            val owner = lifecycleOwner
            // Each ON_START/ON_STOP pair of the owner produces one inserted event; all other
            // lifecycle events are ignored.
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> markSessionStart(sessionEvent, source, scope)
                    Lifecycle.Event.ON_STOP -> logSessionEnd(sessionEvent, scope, externalParams, analyticsManager)
                    else -> {}
                }
            }

            lifecycleOwner.lifecycle.addObserver(observer)

            onDispose {
                owner.lifecycle.removeObserver(observer)
                // Covers leaving composition while the screen is started. startTime is still
                // positive only if no ON_STOP has run since the last ON_START, so the session is
                // logged once, not twice.
                logActiveSessionEnd(scope, sessionEvent, externalParams, analyticsManager)
            }
        }
    } else {
        // When a lifecycleFlow is provided, collect it from LaunchedEffect. Cancellation
        // of the composition will cancel the collection.
        LaunchedEffect(key1 = Unit) {
            // Same start/stop handling as the observer branch. This branch has no dispose step, so
            // a session still active when the composition leaves is not logged here.
            lifecycleFlow.collectLatest { event ->
                when (event) {
                    LifeCycleEvent.ON_START -> markSessionStart(sessionEvent, source, scope)
                    LifeCycleEvent.ON_STOP -> logSessionEnd(sessionEvent, scope, externalParams, analyticsManager)
                    else -> {}
                }
            }
        }
    }
}

@Preview
@Composable
private fun LiveCard() {
    TrackSessionEvent("Live") {
        // Sample UI content
        Text("Hello World")
    }
}

/**
 * Overwrites entrySource with the original source argument on every start, and records the start
 * both in the scope and as the entry_ts param.
 */
private fun markSessionStart(
    sessionEvent: SessionEvent,
    source: String?,
    scope: SessionEventScope
) {
    sessionEvent.entrySource = source
    scope.data.startTime = System.currentTimeMillis()

    scope.putEventParam(
        "entry_ts",
        scope.data.startTime.toString()
    )
}

/**
 * Copies exit source, external params and scope params into the event before inserting it.
 * startTime is reset to -1 after the duration is set, so a second stop without a new start keeps
 * the old duration and disposal sees no active session.
 */
private fun logSessionEnd(sessionEvent: SessionEvent, scope: SessionEventScope, externalParams: Map<String, String>?, analyticsManager: EventDao?) {
    sessionEvent.exitSource = scope.data.exitSource
    externalParams?.let { scope.putEventParams(it) }
    sessionEvent.params = scope.data.ext
    // This is to avoid case where duration is calculated more than once
    if (scope.data.startTime > 0) {
        // Example: a start at 1000 ms and a stop at 4500 ms give a duration of 3500 ms.
        sessionEvent.duration = System.currentTimeMillis() - scope.data.startTime
        scope.data.startTime = -1L
    }
    scope.logDebug("SessionEvent: Logging Event: $sessionEvent")
    analyticsManager?.insertEvent(sessionEvent)
}

/**
 * Mirrors logSessionEnd but runs only when startTime is positive and leaves startTime unchanged;
 * it is called only from the dispose step.
 */
private fun logActiveSessionEnd(scope: SessionEventScope, sessionEvent: SessionEvent, externalParams: Map<String, String>?, analyticsManager: EventDao?) {
    if (scope.data.startTime > 0) {
        // Means we have not called on logSessionEnd from onStop
        sessionEvent.exitSource = scope.data.exitSource
        externalParams?.let { scope.putEventParams(it) }
        sessionEvent.params = scope.data.ext
        sessionEvent.duration = System.currentTimeMillis() - scope.data.startTime
        scope.logDebug("SessionEvent: Logging Event: $sessionEvent")
        analyticsManager?.insertEvent(sessionEvent)
    }
}
