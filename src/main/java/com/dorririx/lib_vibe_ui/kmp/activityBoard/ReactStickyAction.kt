/*
 * Handles a reaction tap by logging it to analytics with a count of 1, then sending the sticky
 * event.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import app.sticker2.StickyModel
import app.sticker2.toRemoteSettings

class ReactStickyAction(
    private val standalone: ActivityZoneStandalone,
    private val reactionScope: EngagementEventScope
) : (StickyModel) -> Unit {
    override fun invoke(sticky: StickyModel) {
        // Stickies already reacted to are skipped, so repeat taps neither log nor send.
        if (!sticky.isReactedBySelf) {
            standalone.analyticsLogger.trackReaction(reactionScope, sticky.toRemoteSettings(), 1)
            standalone.sendStickyEvent(sticky)
        }
    }
}
