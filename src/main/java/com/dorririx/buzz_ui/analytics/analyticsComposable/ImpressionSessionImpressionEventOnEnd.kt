/*
 * Logs a screen impression as an analytics event when a lifecycle flow reports a pause or stop.
 * The composable remembers one event scope and one event, and runs the caller's block on every
 * recomposition to fill the scope. A collector on an IO coroutine scope marks the start on resume;
 * on pause or stop it marks the end and sends the event through the current analytics manager
 * unless the scope's log trigger is set. Leaving composition cancels that scope, along with any
 * collection or send still running.
 */
package com.dorririx.buzz_ui.analytics.analyticsComposable

import analytics.AnalyticsManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.LocalAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.analytics.ReportAssertionFailure
import com.dorririx.lib_vibe_ui.kmp.analytics.analyticsLog
import com.dorririx.lib_vibe_ui.kmp.analytics.markImpressionEnd
import com.dorririx.lib_vibe_ui.kmp.analytics.markImpressionStart
import com.dorririx.lib_vibe_ui.kmp.util.LifeCycleEvent
import com.dorririx.lib_vibe_ui.kmp.util.LocalLifeCycleEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@Composable
fun TrackSessionImpressionEventOnEnd(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    block: ImpressionEventScope.() -> Unit,
    onEventLogged: (() -> Unit)? = null
) {
    val impressionEventScope = remember { ImpressionEventScope() }
    // Read through the delegate inside the collector, so each pause or stop checks the value at
    // that moment, not at composition.
    val logTriggered by remember { impressionEventScope.logTrigger }
    val coroutineScope = remember { CoroutineScope(Dispatchers.IO) }
    val analyticsManagerState = rememberUpdatedState(LocalAnalyticsManager.current)
    val lifeCycleEventState = rememberUpdatedState(LocalLifeCycleEvent.current)

    // Runs on every recomposition, so the scope's event info can change after the event below was
    // built.
    block(impressionEventScope)

    if (analyticsManagerState.value == null) {
        ReportAssertionFailure("AnalyticsManager is null")
    }

    val analyticsEvent = remember {
        AnalyticsEvent(
            timeseries = "impression",
            context = context,
            contextId = impressionEventScope.eventInfo.contextId,
            action = action,
            source = source,
            sessionId = sessionId
        )
    }

    LaunchedEffect(Unit) {
        coroutineScope.launch {
            // The impression is logged once the screen is paused or stopped, unless it was already logged.
            lifeCycleEventState.value?.collectLatest { lifeCycleEvent ->
                when (lifeCycleEvent) {
                    LifeCycleEvent.ON_RESUME -> impressionEventScope.markImpressionStart()
                    LifeCycleEvent.ON_PAUSE,
                    LifeCycleEvent.ON_STOP -> {
                        if (!logTriggered) {
                            // Written before every send, so the same value goes out on each pause
                            // or stop.
                            analyticsEvent.duration = -1L
                            impressionEventScope.logImpressionEvent(
                                this@launch,
                                analyticsEvent,
                                analyticsManagerState.value,
                                onEventLogged
                            )
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose { coroutineScope.cancel() }
    }

}


private fun ImpressionEventScope.logImpressionEvent(
    coroutineScope: CoroutineScope,
    impressionEvent: AnalyticsEvent,
    analyticsLib: AnalyticsManager?,
    onEventLogged: (() -> Unit)?
) {
    markImpressionEnd()
    analyticsLog("ImpressionEvent: Logging Event: $this")
    // Launched as a child of the collector's coroutine, so cancelling the IO scope also drops a
    // send that has not finished.
    coroutineScope.launch {
        impressionEvent.contextId = this@logImpressionEvent.eventInfo.contextId
        analyticsLib?.logEvent(impressionEvent)
        onEventLogged?.invoke()
    }
}

@Composable
fun rememberTrackSessionImpressionEventOnEnd(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    block: ImpressionEventScope.() -> Unit,
    onEventLogged: (() -> Unit)? = null
): @Composable () -> Unit {
    // Remembered without keys, so the lambda keeps the arguments from the first call, and later
    // changes are ignored.
    return remember {
        @Composable {
            TrackSessionImpressionEventOnEnd(
                context = context,
                action = action,
                sessionId = sessionId,
                source = source,
                block = block,
                onEventLogged = onEventLogged
            )
        }
    }
}
