/*
 * Handles leaving the viewing zone: stores the zoom scale as text, adds entry source and zoom
 * percent to the current event, logs a back-button exit and closes the fragment.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.kmp.analytics.putEventParam

internal class VibeViewingZoneCallback(
    private val fragment: VibeFragment,
) : () -> Unit {

    override fun invoke() {
        val scale = ZoomLevelConverter.toScale(fragment.viewModel.zoomState().zoomLevel.value)
        fragment.vibeAnalyticsLogger.setZoomLevel(scale.toString())
        // Each param is skipped if no current event exists at that moment.
        fragment.vibeAnalyticsLogger.currentEvent()?.putEventParam("entry_source", fragment.vibeAnalyticsLogger.entrySource())
        fragment.vibeAnalyticsLogger.trackExit("back_button")
        fragment.vibeAnalyticsLogger.currentEvent()?.putEventParam("zoom_perc", fragment.vibeAnalyticsLogger.zoomPercent())
        fragment.closeFragment()
    }
}
