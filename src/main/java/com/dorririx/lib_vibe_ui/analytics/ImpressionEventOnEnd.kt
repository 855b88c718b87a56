/*
 * Registers a lifecycle observer on the current lifecycle owner and, each time that owner stops,
 * runs block on a remembered ImpressionEventScope. It then builds an ImpressionEvent from the
 * remembered arguments and the scope's data.ext, and inserts it on a coroutine. The observer is
 * swapped when the owner changes and removed on dispose.
 */
package com.dorririx.lib_vibe_ui.analytics

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.analytics.logDebug
import com.dorririx.lib_vibe_ui.kmp.analytics.reportAndCrashOnlyOnDebug
import kotlinx.coroutines.launch

/**
 * Fills the impression event through [block] and logs it when the lifecycle owner stops.
 */
@Composable
fun TrackImpressionEventOnEnd(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    block: (ImpressionEventScope).() -> Unit
) {
    // Remembered, so every stop reuses one scope, and what block set at an earlier stop is still
    // there at the next.
    val scope = remember { ImpressionEventScope() }
    val coroutineScope = rememberCoroutineScope()
    // Read through state, so the observer sees the latest owner and manager without restarting the
    // effect.
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)
    val analyticsManager = rememberUpdatedState(LocalAnalyticsManager.current)

    // Runs on every recomposition while the manager is missing, and the insert below is then
    // skipped.
    if (analyticsManager.value == null) {
        reportAndCrashOnlyOnDebug("AnalyticsManager is null")
    }

    // Taken once per composition, so later values of context, action, source and sessionId are not
    // applied.
    val eventContext = remember { context }
    val eventAction = remember { action }
    val eventSource = remember { source }
    val eventSessionId = remember { sessionId }

    DisposableEffect(lifecycleOwner.value) {
        // Captured so onDispose removes the observer from the same owner it was added to, even
        // after lifecycleOwner changes.
        val owner = lifecycleOwner.value
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                // This block is the one captured when the effect last started, since the effect
                // restarts only on a new owner.
                scope.block()
                scope.logDebug("ImpressionEvent: Logging Event: $scope")
                coroutineScope.launch {
                    // Built here because block fills the params only at the stop.
                    val impressionEvent = ImpressionEvent(
                        "impression",
                        eventContext,
                        scope.data.ext,
                        eventAction,
                        eventSource,
                        eventSessionId
                    )
                    // With a null manager the built event is dropped.
                    analyticsManager.value?.insertEvent(impressionEvent)
                }
            }
        }

        lifecycleOwner.value.lifecycle.addObserver(observer)

        onDispose {
            owner.lifecycle.removeObserver(observer)
        }
    }
}
