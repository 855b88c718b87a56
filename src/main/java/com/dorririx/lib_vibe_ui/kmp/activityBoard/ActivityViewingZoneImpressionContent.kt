/*
 * Shows the board's sticky notes as a read-only, scrollable list and opens a share dialog for a
 * sticky the user chooses to share. The list and dialog are drawn inside an impression-tracking
 * block; the dialog is also wrapped in an engagement-tracking block. One piece of state ties the
 * two together: selectedStickyModelToShare is set by the list's share click, read to decide
 * whether the dialog is shown, and cleared by the dialog's close click. The caller supplies an
 * engagement scope, which is used when handling sticky clicks.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import app.sticker2.StickyModel

/**
 * The caller owns all constructor state; this class writes only selectedStickyModelToShare and
 * reads the rest.
 */
class ActivityViewingZoneImpressionContent(
    private val standalone: ActivityZoneStandalone,
    private val thisBox: BoxScope,
    private val stickyStateList: SnapshotStateList<StickyModel>,
    private val listState: LazyListState,
    private val selectedStickyModelToShare: MutableState<StickyModel?>,
    private val vibeHeaderData: VibeHeaderData,
) {
    @Composable
    operator fun invoke(reactionScope: EngagementEventScope) {
        TrackImpressionEvent(
            "sticky_note",
            "scroll",
            standalone.analyticsLogger.eventSource(),
            "vibes",
        ) {
            // The sticky list is a BoxScope extension declared inside ActivityZoneStandalone.
            with(standalone) {
                // Sticky clicks are handled under the caller's engagement scope, while
                // sticky-visible events use the enclosing impression scope, so each is logged
                // under its own tracker.
                thisBox.StickyListViewComponent(
                    onStickyLongPress = { },
                    stickies = stickyStateList,
                    lottieExt = standalone.lottieExt,
                    onStickyClick = stickyClickHandler(standalone, reactionScope),
                    isEditable = false,
                    isScrollable = true,
                    itemSpacing = 60.dp,
                    onStickyVisible = stickyContentHandler(standalone, this@TrackImpressionEvent),
                    listState = listState,
                    isShareEnabled = standalone.viewModel.boardConfig().isSharingEnabled(),
                    onShareClick = remember { { selectedStickyModelToShare.value = it } },
                )
            }

            // Reading the value here makes this block recompose when a sticky is selected or
            // cleared, so the dialog appears and disappears with the state.
            if (selectedStickyModelToShare.value != null) {
                TrackEngagementEvent(
                    "sticky_note",
                    "click",
                    "sticky_share",
                    standalone.analyticsLogger.eventSource(),
                    "sticky_share",
                ) {
                    // The dialog receives the same MutableState, so it can read and change the
                    // selection directly.
                    PlatformFactory.create().getStickyViewShareDialog(
                        onCloseClick = remember { { selectedStickyModelToShare.value = null } },
                        onSocialSelected = {
                            standalone.analyticsLogger.logStickyShared(
                                this@TrackEngagementEvent,
                                selectedStickyModelToShare.value,
                                it.name
                            )
                        },
                        vibeFragmentViewModel = standalone.viewModel,
                        selectedStickyModelToShare = selectedStickyModelToShare,
                        viberHeaderData = vibeHeaderData
                    )
                }
            }
        }
    }
}
