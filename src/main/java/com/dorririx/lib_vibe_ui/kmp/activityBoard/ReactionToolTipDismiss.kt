/*
 * Drives a sticky's tooltip: it logs the impression, raises toolTipStarted, marks the sticky
 * through updateStickyModel, waits, then unmarks it.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import app.sticker2.StickyModel
import kotlinx.coroutines.delay

// Shows the tooltip on the sticky for four seconds, then clears it.
suspend fun dismissReactionToolTip(standalone: ActivityZoneStandalone, impressionEventScope: ImpressionEventScope, toolTipStarted: MutableState<Boolean>, stickyList: List<StickyModel>, data : StickyModel) {
    standalone.analyticsLogger.logImpression(impressionEventScope)
    // toolTipStarted stays true afterwards; if the coroutine is cancelled during the delay, the
    // sticky stays marked.
    toolTipStarted.value = true
    standalone.updateStickyModel(stickyList, data, true)
    delay(4000)
    val repo = standalone.viewModel.notesFlow
    standalone.updateStickyModel(stickyList, data, false)
}
