/*
 * Logs a scroll impression for the given scope through the standalone's analytics logger each time
 * it is invoked.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope

class ScrollTrackAction(
    private val standalone: ActivityZoneStandalone,
    private val scrollScope: ImpressionEventScope
) : () -> Unit {
    override fun invoke() {
        standalone.analyticsLogger.trackScroll(scrollScope)
    }
}
