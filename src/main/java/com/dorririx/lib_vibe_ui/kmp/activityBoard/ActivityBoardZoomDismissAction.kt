/*
 * Zoom-dismiss callback that notifies the view model first and then logs the dismiss event with
 * the impression scope it was built with.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope

@Suppress("FunctionName")
internal class ActivityBoardZoomDismissAction(
    private val standalone: ActivityZoneStandalone,
    private val scope: ImpressionEventScope,
) : () -> Unit{
    override fun invoke() {
        standalone.viewModel.onZoomDismiss()
        standalone.analyticsLogger.logZoomDismiss(scope)
    }
}
