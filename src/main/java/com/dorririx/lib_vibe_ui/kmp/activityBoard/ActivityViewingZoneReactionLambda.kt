/*
 * Handles a reaction on a sticky. When the user has not reacted yet, it logs an engagement with
 * the current tab index and then sends the sticky event through the standalone zone.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import app.sticker2.StickyModel
import app.sticker2.toRemoteSettings

internal class ActivityViewingZoneReactionLambda(
    private val standalone: ActivityZoneStandalone,
    private val reactionScope: EngagementEventScope,
    private val currentTabIndex: MutableState<Int>
): (StickyModel) -> Unit {
    override fun invoke(model: StickyModel) {
        // A repeat tap on a sticky the user already reacted to does nothing, so it is neither
        // logged nor sent twice.
        if (!model.isReactedBySelf) {
            standalone.analyticsLogger.trackStickyEngagement(
                context = reactionScope,
                sticky = model.toRemoteSettings(),
                index = currentTabIndex.value
            )
            standalone.sendStickyEvent(model)
        }
    }

}
