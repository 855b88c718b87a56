/*
 * Debounces pinch-zoom changes into one zoom analytics call per burst, with the logger's zoom
 * start level set to -1f meaning unset. Only the first call of a burst stores its starting zoom,
 * and cancelled jobs never reset it, so (1.0, 1.5) then (1.5, 2.0) within 500 ms logs once with
 * start 1.0 and end 2.0.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * Handles pinch/zoom change events
 */
class PinchZoomChangeHandler(
    private val zone: ActivityZoneStandalone,
    private val scope: CoroutineScope,
    private val pinchZoomScope: EngagementEventScope
) : (Float, Float) -> Unit {

    override fun invoke(zoomLevel: Float, newZoomLevel: Float) {
        if(zone.analyticsLogger.getZoomStartLevel() == -1f) {
            zone.analyticsLogger.setZoomStartLevel(
                zoomLevel
            )
        }
        // Flags a pinch in progress, which makes the pan handler skip scheduling.
        zone.analyticsLogger.setPinchActive(true)
        zone.job?.cancel()
        // Debounced: only the last change within 500 ms gets logged
        zone.job = scope.launch(Dispatchers.IO) {
            delay(500)
            zone.analyticsLogger.onActivityZoom(
                pinchZoomScope,
                zone.analyticsLogger.getZoomStartLevel(),
                newZoomLevel,
                zone.zoomLevelState.value.toInt().toString(),
                zone.gestureUtil.analyticsValue().toString()
            )
            // Reset only after logging, so the next burst records its own start.
            zone.analyticsLogger.setZoomStartLevel(
                -1f
            )
        }
    }
}
