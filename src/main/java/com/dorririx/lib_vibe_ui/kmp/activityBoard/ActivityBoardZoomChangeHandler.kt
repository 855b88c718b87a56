/*
 * Debounces zoom analytics. Each change records the start level if none is held, cancels the
 * pending log job and starts a new delayed one. Only the last change of a burst is logged,
 * covering the span from the first origin level to the newest level.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("FunctionName")
internal class ActivityBoardZoomChangeHandler(
    private val standalone: ActivityZoneStandalone,
    private val coroutineScope: CoroutineScope,
    private val zoomScope: EngagementEventScope,
) : (originZoomLevel: Float, newZoomLevel: Float) -> Unit {
    override fun invoke(originZoomLevel: Float, newZoomLevel: Float) {
        // -1 marks that no zoom start level has been recorded yet
        if (standalone.analyticsLogger.zoomStartLevel == -1F)
            standalone.analyticsLogger.zoomStartLevel = originZoomLevel
        // Cancelling here is what debounces. For example, changes 1→1.2 and then 1.2→1.5 within
        // 500 ms give one log, from 1 to 1.5.
        standalone.job?.cancel()
        // Log only once the zoom has stayed unchanged for 500 ms
        standalone.job = coroutineScope.launch {
            delay(500L)
            standalone.analyticsLogger.logZoomChange(
                zoomScope,
                standalone.analyticsLogger.zoomStartLevel,
                newZoomLevel,
                standalone.zoomLevelState.value.toInt().toString(),
                standalone.gestureUtil.currentValue.toString()
            )
            // The reset lets the next gesture record its own start level.
            standalone.analyticsLogger.zoomStartLevel = -1F
        }
    }
}
