/*
 * Back handler that stores the current zoom as a percent string and logs a back_button click with
 * entry-source and zoom-percent params, then navigates back.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_analytics.putParam

internal class ZoomLogBackCallback(private val fragment: VibeFragment) : () -> Unit {
    override fun invoke() {
        fragment.analyticsLogger.setZoomPercent(ZoomLevelConverter.toPercent(fragment.vibeViewModel.zoomState().asState().value).toString())
        fragment.analyticsLogger.getCurrentEvent()?.putParam("entry_source", fragment.analyticsLogger.getEntrySource())
        fragment.analyticsLogger.logClick("back_button")
        // This param is added after logClick, whereas entry_source is added before it; neither is
        // added when there is no current event.
        fragment.analyticsLogger.getCurrentEvent()?.putParam("zoom_perc", fragment.analyticsLogger.getZoomPercent())
        fragment.navigateBack()
    }
}
