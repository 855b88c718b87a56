/*
 * Composes the sticky list inside an engagement event tagged as a delete click on a sticky note
 * during live. Two scopes are in play. The scope this block receives becomes the list's reaction
 * scope, and the scope TrackEngagementEvent opens becomes the scope for sticker clicks.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import app.sticker2.StickyModel

class StickyDeleteEngagementBlock(
    private val standalone: ActivityZoneStandalone,
    private val boxScope: BoxScope,
    private val stickyStateList: SnapshotStateList<StickyModel>,
    private val selectedStickyModelToShare: MutableState<StickyModel?>,
    private val currentTabIndex: MutableState<Int>,
    private val vibeHeaderData: VibeHeaderData
) : @Composable EngagementEventScope.() -> Unit {
    @Composable
    override fun invoke(scope: EngagementEventScope) {
        TrackEngagementEvent(
            objectType = "sticky_note",
            objectAction = "click",
            objectName = "delete",
            subObjectName = "during_live"
        ) {
            // The list block is rebuilt on each recomposition. Its fields are only references, so
            // the shared selection, tab index and list keep their values outside it.
            StickyListEngagementBlock(
                standalone,
                boxScope,
                stickyStateList,
                selectedStickyModelToShare,
                currentTabIndex,
                scope,
                vibeHeaderData
            ).invoke(this)
        }
    }
}
