/*
 * Suspend helper that copies session ID, zoom percent and available-sticky values from an optional
 * share model into an engagement scope, adds any extra base params, then enables tracking.
 */
package com.dorririx.lib_vibe_ui.presentation

import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.ShareEngagementEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.addEventParam
import com.dorririx.lib_vibe_ui.kmp.analytics.addEventParams
import com.dorririx.lib_vibe_ui.kmp.analytics.enableTracking

private suspend fun trackShareEvent(
    scope: EngagementEventScope,
    model: ShareEngagementEventModel?
) {
    // With a null model, each of these three params is passed as null.
    scope.addEventParam("Vibe_sessionID", model?.vibeSessionId)
    scope.addEventParam("zoom_perc", model?.zoomPercent)
    scope.addEventParam("Available_sticky", model?.availableSticky)
    model?.extraBaseEvents?.let { scope.addEventParams(it) }
    scope.enableTracking()
}
