/*
 * Lets composable content build an impression event and log it once through the analytics manager
 * taken from composition locals. Content fills params on a remembered ImpressionEventScope and
 * calls markTracked. That flips the observed flag, so the next composition launches an effect that
 * merges external params, builds the event and inserts it.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

import analytics.core.EventDao
import com.dorririx.lib_analytics.LocalAnalyticsExternalParams
import com.dorririx.lib_analytics.LocalAnalyticsManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import com.dorririx.analytics_api.data.events.ImpressionEvent
import kotlinx.coroutines.launch

@Composable
fun TrackImpressionEvent(
    context: String,
    action: String? = null,
    sessionId: String? = null,
    source: String? = null,
    content: @Composable ImpressionEventScope.() -> Unit
) {
    // Remembered so the params and the flag survive recomposition.
    val scope = remember { ImpressionEventScope() }
    val trackedState = remember { scope.trackedState }
    // Updated state lets the effect read the latest manager and params without restarting.
    val analyticsManager: EventDao? by rememberUpdatedState(LocalAnalyticsManager.current)
    val externalParams: Map<String, String>? by rememberUpdatedState(LocalAnalyticsExternalParams.current)

    if (analyticsManager == null) {
        reportAndCrashOnlyOnDebug("AnalyticsManager is null")
    }

    scope.content()

    // The constant key runs the effect once while this branch stays in composition.
    if (trackedState.value) {
        LaunchedEffect(key1 = true) {
            scope.logDebug("ImpressionEvent: Logging Event: $scope")
            launch {
                // Merged last, so external params override same-named keys set by content.
                externalParams?.let { scope.addParams(it) }

                val params = scope.data.ext
                // An explicit source argument takes priority over the scope's source.
                val finalSource = source ?: scope.data.source

                val event = ImpressionEvent(
                    "impression",
                    context,
                    params,
                    action,
                    finalSource,
                    sessionId
                )

                analyticsManager?.insertEvent(event)
            }
        }
    }
}

fun ImpressionEventScope.addParam(key: String, value: String?) {
    val params = data.ext?.toMutableMap() ?: LinkedHashMap()
    params[key] = value
    data.ext = params.toMap()
}

fun ImpressionEventScope.addParams(eventMap: Map<String, String?>) {
    val params = data.ext?.toMutableMap() ?: LinkedHashMap()
    // eventMap wins on duplicate keys: {a=1} plus {a=2,b=3} gives {a=2,b=3}.
    data.ext = (params + eventMap).toMap()
}

fun ImpressionEventScope.markTracked() {
    trackedState.value = true
}
