/*
 * Turns pan offset changes into a debounced pan analytics call; the offset itself is never read,
 * and nothing is scheduled while a pinch is flagged active. The pending call sits in zone.job,
 * which the pinch handler also uses, so either handler cancels the other's waiting log.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.ui.geometry.Offset
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * Handles pan/offset change events
 */
class PanChangeHandler(
    private val zone: ActivityZoneStandalone,
    private val scope: CoroutineScope,
    private val panScope: EngagementEventScope
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        if(!zone.analyticsLogger.isPinchActive()) {
            zone.job?.cancel()
            // Debounced: only the last change within 500 ms gets logged
            zone.job = scope.launch(Dispatchers.IO) {
                delay(500)
                // The zoom level is truncated, so 2.7 is sent as "2".
                zone.analyticsLogger.onActivityPan(
                    panScope,
                    zone.zoomLevelState.value.toInt().toString(),
                    zone.gestureUtil.analyticsValue().toString()
                )
            }
        }
    }
}
