/*
 * Composes the sticky list and, while a sticky is selected for sharing, the share dialog on top of
 * it. Click, reaction and share-press callbacks are wired to handler objects built over the shared
 * tab index and selection. The selection state acts as the switch: a non-null value composes the
 * dialog, and the dialog's dismiss action sets it back to null.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import app.sticker2.StickyModel

class StickyListEngagementBlock(
    private val standalone: ActivityZoneStandalone,
    private val boxScope: BoxScope,
    private val stickyStateList: SnapshotStateList<StickyModel>,
    private val selectedStickyModelToShare: MutableState<StickyModel?>,
    private val currentTabIndex: MutableState<Int>,
    private val reactionScope: EngagementEventScope,
    private val vibeHeaderData: VibeHeaderData
) : @Composable EngagementEventScope.() -> Unit {
    @Composable
    override fun invoke(scope: EngagementEventScope) {
        val lottieExt = standalone.lottieExt
        // Both flags are read from uiState() again on each composition.
        val isRefreshing = standalone.viewModel.uiState().isRefreshing
        val isLoadingMore = standalone.viewModel.uiState().isLoadingMore
        // The share handler is remembered so it stays the same across recompositions. The click
        // and reaction handlers are rebuilt each time with the current scope and tab index, and
        // the swipe icon is always hidden here.
        standalone.StickyListViewComponent(
            boxScope = boxScope,
            onStickerClick = StickyClickHandler(standalone, scope, currentTabIndex),
            stickyStateList = stickyStateList,
            lottieExt = lottieExt,
            onStickerReactionChange = StickyReactionHandler(standalone, reactionScope, currentTabIndex),
            isRefreshing = isRefreshing,
            hideSwipeIcon = true,
            isLoadingMore = isLoadingMore,
            onShareButtonPress = remember { StickySelectionHandler(selectedStickyModelToShare) }
        )
        if (selectedStickyModelToShare.value != null) {
            // The dialog gets its own share-click event scope, tagged with the logger's current
            // screen.
            TrackEngagementEvent(
                objectType = "sticky_note",
                objectAction = "click",
                objectName = "sticky_share",
                screenName = standalone.analyticsLogger.currentScreen(),
                subObjectName = "sticky_share"
            ) {
                ShareDialogBlock(standalone, selectedStickyModelToShare, vibeHeaderData).invoke(this)
            }
        }
    }
}
