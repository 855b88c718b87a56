/*
 * Links a shared reaction state to an on-board notification for one sticky. The notification
 * reflects the current reaction and zoom level, and clicking it logs the click, clears the
 * reaction, and moves both the board and the list to the sticky. A separate effect logs the
 * notification view with the impression scope supplied at construction.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.kmp.ui.reactionNotificationCompose
import app.sticker2.ReactionData
import app.sticker2.StickyModel
import app.sticker2.toRemoteSettings

/**
 * Shows the reaction notification for [sticky] inside the board box; clicking it resets the
 * reaction, moves the board to the sticky and snaps the list to it. The view is logged as well.
 */
class ActivityViewingZoneReactionContent(
    private val thisBox: BoxScope,
    private val sticky: StickyModel,
    private val reactionData: MutableState<ReactionData>,
    private val standalone: ActivityZoneStandalone,
    private val scopeNotificationView: ImpressionEventScope,
    private val lazyLayoutState: ActivityBoardState,
    private val onSnapToListSticky: (Int) -> Unit,
    private val stickyStateList: SnapshotStateList<StickyModel>,
) {
    /**
     * Reads reactionData.value and the zoom flow as Compose state, so the notification recomposes
     * whenever either changes.
     */
    @Composable
    operator fun invoke(toastClickScope: EngagementEventScope) {
        // In the click handler, the click is logged before reactionData is reset, so the recorded
        // sender name is the one shown. The zoom level is truncated to an Int before conversion to
        // text, so 2.7 is logged as "2". Board animation runs before the list snap; both use the
        // clicked sticky's position and id, which may be null.
        reactionNotificationCompose(
            modifier = with(thisBox) {
                // align is only available in BoxScope, so the modifier is built inside
                // with(thisBox).
                Modifier.align(
                    Alignment.Companion.b()
                )
            },
            sticky = sticky,
            reactionData = reactionData.value,
            zoomLevel = standalone.viewModel.zoomConfig().zoomLevelFlow().collectAsState().value,
            eventParams = standalone.analyticsLogger.reactionEventParams(
                standalone.zoomLevelState.value.toInt().toString(),
                standalone.gestureUtil.currentScale().toString()
            ),
            onCanvasClick = {
                standalone.analyticsLogger.logReactionToastClicked(
                    toastClickScope,
                    sticky.toRemoteSettings(),
                    reactionData.value.senderName
                )
                reactionData.value = ReactionData()
                standalone.animateToPosition(
                    it?.stickyPosition,
                    lazyLayoutState,
                    ZoomLevelConverter.fiveZoom
                )
                onSnapToListSticky(standalone.indexOfSticky(it?.id, stickyStateList))
            }
        )
        // The view is logged once per sticky and reaction, not on every recomposition of this
        // content.
        LaunchedEffect(sticky, reactionData.value) {
            // The effect restarts when either key changes and logs the sender name current at that
            // launch.
            standalone.analyticsLogger.logReactionToastViewed(
                scopeNotificationView,
                sticky.toRemoteSettings(),
                reactionData.value.senderName
            )
        }
    }
}
