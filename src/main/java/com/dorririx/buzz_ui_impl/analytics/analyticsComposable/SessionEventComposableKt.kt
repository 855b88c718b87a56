/*
 * Records a timed session analytics event around a composable's visible lifetime.
 * TrackSessionEvent builds one SessionEvent and runs the caller's content against a remembered
 * scope that holds extras, start time and exit source. It then drives startSession and stopSession
 * either from the host lifecycle owner or, when one is provided, from the LifeCycleEvent flow in
 * LocalLifeCycleComposition. A startTime above zero marks an open session, so a start must come
 * before a stop for a duration to be filled in.
 */
package com.dorririx.buzz_ui_impl.analytics.analyticsComposable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.buzz_ui_impl.analytics.LifeCycleEvent
import com.dorririx.buzz_ui_impl.analytics.LocalLifeCycleComposition
import com.dorririx.lib_analytics.LocalAnalyticsExternalParams
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_analytics.addEventParam
import com.dorririx.lib_analytics.addEventParams
import com.dorririx.lib_analytics.logDebug
import kotlinx.coroutines.flow.collectLatest

@Composable
private fun LiveCard() {
    TrackSessionEvent(
        context = "Live"
    ) {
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
    content: @Composable com.dorririx.buzz_ui_impl.analytics.SessionEventScope.() -> Unit,
) {
    // Remembered so that extras and startTime survive recomposition, because the observer
    // callbacks read this same scope object later.
    val scope = remember {
        com.dorririx.buzz_ui_impl.analytics.SessionEventScope()
    }
    // rememberUpdatedState lets the long-lived observer and coroutine read the latest manager,
    // owner and params without restarting their effects.
    val analyticsManager = rememberUpdatedState(LocalAnalyticsManager.current)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    val params = rememberUpdatedState(LocalAnalyticsExternalParams.current)
    val lifeCycleCompositionEvent = LocalLifeCycleComposition.current
    // Built once from first-composition values, since remember has no keys. Later changes to
    // context, action or the ids are not picked up.
    val sessionEvent = remember {
        SessionEvent(
            screen = "session",
            context = context,
            action = action,
            source = source,
            extras = scope.data.extras,
            sessionId = sessionId,
            streamId = streamId,
            channelId = channelId,
            entrySource = entrySource,
            exitSource = exitSource,
            duration = duration
        )
    }


    //Take content from user
    scope.content()


    //Add listener for LifeCycle Event
    if (lifeCycleCompositionEvent == null) {
        // Keyed on the owner, so a new owner disposes the old observer, logging any open session,
        // and registers a fresh one.
        DisposableEffect(lifecycleOwner.value) {
            val owner = lifecycleOwner.value
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        startSession(sessionEvent, source, scope)
                    }

                    Lifecycle.Event.ON_STOP -> {
                        stopSession(
                            sessionEvent,
                            scope,
                            params.value,
                            analyticsManager.value
                        )
                    }

                    else -> {}
                }
            }

            // Adding an observer replays events up to the owner's current state, so an
            // already-started owner triggers ON_START at once.
            owner.lifecycle.addObserver(observer)
            // Leaving composition while a session is open still logs it. The flow branch below has
            // no such dispose step.
            onDispose {
                owner.lifecycle.removeObserver(observer)

                //Log Session Event
                stopSessionIfActive(
                    scope,
                    sessionEvent,
                    params.value,
                    analyticsManager.value
                )
            }
        }
    } else {
        // Keyed on Unit, so collection runs for the whole time this call stays in composition and
        // is never restarted.
        LaunchedEffect(Unit) {
            lifeCycleCompositionEvent.collectLatest {
                when (it) {
                    LifeCycleEvent.ON_START -> {
                        startSession(sessionEvent, source, scope)
                    }

                    LifeCycleEvent.ON_STOP -> {
                        stopSession(
                            sessionEvent,
                            scope,
                            params.value,
                            analyticsManager.value
                        )
                    }

                    else -> {}
                }

            }
        }
    }

}

private fun startSession(
    sessionEvent: SessionEvent, source: String?,
    data: com.dorririx.buzz_ui_impl.analytics.SessionEventScope
) {
    // Each start overwrites entrySource with the source argument.
    sessionEvent.entrySource = source
    data.data.startTime = System.currentTimeMillis()
    // For example, a start at 1000 ms stores entry_ts as "1000".
    data.addEventParam("entry_ts", data.data.startTime.toString())
}

private fun stopSession(
    sessionEvent: SessionEvent,
    scope: com.dorririx.buzz_ui_impl.analytics.SessionEventScope,
    params: Map<String, String>?,
    analyticsManager: EventDao?,
) {
    sessionEvent.exitSource = scope.data.exitSource
    params?.let {
        scope.addEventParams(it)
    }
    // Copies extras after the external params have been merged into them.
    sessionEvent.params = scope.data.extras
    // A start at 5000 and a stop at 8000 give a duration of 3000. startTime then becomes -1, so a
    // later dispose does not log the event again.
    if (scope.data.startTime > 0) {
        sessionEvent.duration = System.currentTimeMillis() - scope.data.startTime
        scope.data.startTime = -1L
    }

    scope.logDebug("SessionEvent: Logging Event: $sessionEvent")
    // With no manager present, the event is built and logged to debug but not stored.
    analyticsManager?.insertEvent(sessionEvent)
}

private fun stopSessionIfActive(
    scope: com.dorririx.buzz_ui_impl.analytics.SessionEventScope,
    sessionEvent: SessionEvent,
    params: Map<String, String>?,
    analyticsManager: EventDao?,
) {
    // Logs only an open session. Unlike stopSession, it leaves startTime unchanged.
    if (scope.data.startTime > 0) {
        sessionEvent.exitSource = scope.data.exitSource
        params?.let {
            scope.addEventParams(it)
        }
        sessionEvent.params = scope.data.extras
        sessionEvent.duration = System.currentTimeMillis() - scope.data.startTime

        scope.logDebug("SessionEvent: Logging Event: $sessionEvent")
        analyticsManager?.insertEvent(sessionEvent)
    }

}
