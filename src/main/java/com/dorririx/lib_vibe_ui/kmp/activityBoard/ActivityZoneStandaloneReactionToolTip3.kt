/*
 * Starts reactionToolTipImpression as a new child coroutine of the receiver scope and returns
 * without waiting. The job is not returned, so it can only be cancelled through the scope.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.sticker2.StickyModel

internal fun CoroutineScope.reactionToolTipLaunch(
    standalone: ActivityZoneStandalone,
    impressionEventScope: ImpressionEventScope,
    toolTipStarted: MutableState<Boolean>,
    stickyList: List<StickyModel>,
    data: StickyModel,
) {
    launch {
        reactionToolTipImpression(
            standalone,
            impressionEventScope,
            toolTipStarted,
            stickyList,
            data,
        )
    }
}
