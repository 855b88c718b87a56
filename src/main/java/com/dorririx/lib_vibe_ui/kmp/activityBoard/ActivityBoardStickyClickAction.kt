/*
 * Handles a chip click by logging a reaction and sending the sticky event. This only happens when
 * the sticky is not yet reacted by self; otherwise the click does nothing.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import app.sticker2.StickyModel
import app.sticker2.toRemoteSettings

/** Click handler for one sticky chip. */
internal class ActivityBoardStickyClickAction(
    private val standalone: ActivityZoneStandalone,
    private val scope: EngagementEventScope
) : (StickyModel) -> Unit {

    override fun invoke(it: StickyModel) {
        if (!it.isReactedBySelf()) {
            standalone.analyticsLogger.logReactionEngagement(
                scope,
                it.toRemoteSettings(),
                zoomLevel = standalone.zoomLevelState.value.toInt().toString(),
                stickyCount = standalone.gestureUtil.visibleStickyCount().toString()
            )
            // Runs after logging, so the log records the sticky before this reaction.
            standalone.sendStickyEvent(it)
        }
    }
}
