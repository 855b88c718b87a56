/*
 * Wraps one sticky's toast data as a composable callback that takes an ImpressionEventScope. Each
 * invocation reports an engagement event with fixed labels for the toast notification screen, the
 * click action and the activity board module. The content it passes is a ToastNotificationContent
 * built from the constructor values plus the received scope.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.MutableState
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.trackEngagementEvent
import app.sticker2.ReactionData
import app.sticker2.StickyModel

/**
 * Tracks a click event on a toast notification
 */
class ToastImpressionTracker(
    private val boxScope: BoxScope,
    private val sticky: StickyModel,
    private val reactionData: MutableState<ReactionData>,
    private val zone: ActivityZoneStandalone,
    private val lazyLayoutState: ActivityBoardState,
    private val onSnapToListSticky: (Int) -> Unit,
    private val stickyStateList: SnapshotStateList<StickyModel>
) : @Composable (ImpressionEventScope) -> Unit {

    @Composable
    override fun invoke(scope: ImpressionEventScope) {
        // The received scope reaches the content only as determinateImpressionScope; every other
        // argument is fixed when the tracker is built, so one tracker always describes the same
        // sticky and reaction state.
        trackEngagementEvent(
            screen = "toast_notification",
            action = "click",
            action_state = "toast_notification_click",
            module = "activity_board",
            content_data = ToastNotificationContent(
                boxScope = boxScope,
                sticky = sticky,
                reactionData = reactionData,
                zone = zone,
                determinateImpressionScope = scope,
                lazyLayoutState = lazyLayoutState,
                onSnapToListSticky = onSnapToListSticky,
                stickyStateList = stickyStateList
            )
        )
    }
}
