/*
 * Logs a share when a target is picked, reporting the target's name and the sticky selected at tap
 * time. The sticky is read from shared state when the tap happens, not captured when this object
 * is built.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import app.sticker2.ShareTarget
import app.sticker2.StickyModel

class ShareTargetSelectedAction(
    private val standalone: ActivityZoneStandalone,
    private val scope: EngagementEventScope,
    private val selectedStickyModelToShare: MutableState<StickyModel?>
) : (ShareTarget) -> Unit {
    override fun invoke(target: ShareTarget) {
        standalone.analyticsLogger.trackShare(scope, selectedStickyModelToShare.value, target.name)
    }
}
