/*
 * Logs one impression event when the screen's lifecycle reaches pause or stop.
 * TrackSessionImpressionEventOnEnd runs the caller's block on a remembered ImpressionEventScope at
 * every composition and builds the ImpressionEvent once. A lifecycle collector hands that event to
 * logImpressionEvent, which inserts it on a Main-dispatcher scope that is cancelled when the
 * composable leaves the composition.
 */
package com.dorririx.buzz_ui_impl.analytics.analyticsComposable

import analytics.core.EventDao
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.buzz_ui_impl.analytics.LifeCycleEvent
import com.dorririx.buzz_ui_impl.analytics.LocalLifeCycleComposition
import com.dorririx.lib_analytics.ImpressionEventScope
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_analytics.logDebug
import com.dorririx.lib_analytics.startTracking
import com.dorririx.lib_analytics.stopTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/* Impression event is logged when lifecycle is PAUSED or STOPPED and the impression event is collected not more than once */
@Composable
fun TrackSessionImpressionEventOnEnd(context: String, action: String?=null, sessionId: String?=null, source: String?=null, block:(ImpressionEventScope.()->Unit), onEventLogged: (() -> Unit)?){
    /* Keep a reference of the ImpressionEventScope object*/
    val scope = remember{ImpressionEventScope()}
    /* Check if already tracked using the scope */
    val logTrigger = remember{scope.tracked}

    /* Coroutine scope for logging the event */
    val coroutineScope = remember {CoroutineScope(context = Dispatchers.Main)}
    // Updated state lets the collector, started once, still read the latest analytics manager
    // after recomposition.
    val analyticsManager = rememberUpdatedState(newValue = LocalAnalyticsManager.current)
    val lifecycleEvent = rememberUpdatedState(newValue = LocalLifeCycleComposition.current)
    /* Add the data to the scope */
    block(scope)

    /* Create the impression event only once */
    val event = remember{ImpressionEvent("impression", context, scope.data.ext, action, source, sessionId)}

    /* Collect lifecycle events once for the lifetime of this composable */
    LaunchedEffect(key1 = Unit){
        coroutineScope.launch {
            // If the lifecycle local is null, nothing is collected. The flow is read once, when
            // collection starts, so a later change to the local is not followed.
            lifecycleEvent.getLifecycleEvents()?.collect{
                when(it){
                    // Resuming calls stopTracking on the scope before the next pause or stop.
                    LifeCycleEvent.ON_RESUME ->{ scope.stopTracking() }
                    LifeCycleEvent.ON_STOP,
                    LifeCycleEvent.ON_PAUSE ->{
                        // Logging is skipped when the tracked value captured from the scope at
                        // first composition is true.
                        if (!logTrigger.value) {
                            event.eventTime = -1L
                            // Here this is the launched coroutine, so the insert runs as its child
                            // and is cancelled with coroutineScope.
                            logImpressionEvent(scope = scope, coroutineScope = this, event = event, analyticsManager = analyticsManager.getAnalyticsManager(), onEventLogged)
                        }
                    }
                    else ->{}
                }
            }
        }
    }

    // Cancelling on dispose stops lifecycle collection and any insert still pending.
    DisposableEffect(key1 = Unit){
        onDispose {
            // Cancel the coroutine scope when leaving the composition.
            coroutineScope.cancel()

        }
    }
}

/**
 * The lambda is remembered without keys, so later argument changes never reach it.
 */
@Composable
fun rememberTrackSessionImpressionEventOnEnd(context: String, action: String?=null, sessionId: String?=null, source: String?=null, block:(ImpressionEventScope.()->Unit), onEventLogged: (() -> Unit)? = null): @Composable () -> Unit = remember { @Composable {TrackSessionImpressionEventOnEnd(context = context, action = action, sessionId = sessionId ,source = source, block = block, onEventLogged = onEventLogged)} }

private fun State<EventDao?>.getAnalyticsManager() = value
private fun State<StateFlow<LifeCycleEvent>?>.getLifecycleEvents() = value

private fun logImpressionEvent(scope: ImpressionEventScope, coroutineScope: CoroutineScope, event: ImpressionEvent, analyticsManager: EventDao?, onEventLogged: (() -> Unit)?){
                                scope.startTracking()
                                scope.logDebug("ImpressionEvent: Logging Event: $scope")
                                coroutineScope.launch{
                                    // Params are read when the coroutine runs, so they hold the
                                    // latest ext data rather than the values from first
                                    // composition.
                                    event.params = scope.data.ext
                                    // With a null manager nothing is stored, but onEventLogged is
                                    // still called.
                                    analyticsManager?.insertEvent(event)
                                    onEventLogged?.invoke()
                                }

}
