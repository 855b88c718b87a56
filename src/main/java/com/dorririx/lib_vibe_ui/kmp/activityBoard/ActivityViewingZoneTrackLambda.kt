/*
 * When invoked in composition, builds a sticky data provider from the view model's data source and
 * immediately invokes what it returns. Its callbacks write zoom changes into the standalone zone,
 * log deletions, and pan the board and scroll the list to incoming or newly created stickies. The
 * sticky list, the deletion flag and the recomposition toggle are shared with the caller and are
 * changed from these callbacks.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.rememberDataProvider
import app.sticker2.StickyModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ActivityViewingZoneTrackLambda(
    private val standalone: ActivityZoneStandalone,
    private val stickyStateList: SnapshotStateList<StickyModel>,
    private val isStickyDeleted: MutableState<Boolean>,
    private val recompositionState: MutableState<Boolean>,
    private val lazyLayoutState: ActivityBoardState,
    private val onSnapToListSticky: (Int) -> Unit,
    private val recentlyCreatedStickyId: () -> String,
    private val coroutineScope: CoroutineScope,
    private val onSnapToSticky: () -> Unit
) {
    @Composable
    operator fun invoke(context: ImpressionEventScope) {
        // A received sticky pans the board to its position at default zoom, then scrolls the list
        // to its index, found by indexOfSticky in the current list.
        rememberDataProvider(
            dataSource = standalone.viewModel.stickyDataSource(),
            stickyStates = stickyStateList,
            isStickDeleted = isStickyDeleted,
            onZoomLevelChange = { standalone.zoomLevelState.value = it },
            onComplete = { stickyModel, previousStickyId ->
                if (isStickyDeleted.value) {
                    // Logged only while the deletion flag is set, together with the previous
                    // sticky id. After this, the recomposition flag is toggled in every case so
                    // its readers recompose.
                    standalone.analyticsLogger.trackStickyDeleted(
                        context,
                        stickyModel,
                        previousStickyId
                    )
                }
                recompositionState.value = !recompositionState.value
            },
            onStickyReceived = { sticky ->
                standalone.animateToPosition(
                    sticky.stickyPosition,
                    lazyLayoutState,
                    ZoomLevelConverter.defaultZoom
                )
                onSnapToListSticky.invoke(standalone.indexOfSticky(sticky.id, stickyStateList))
            },
            onStickyCreated = { stickyModel ->
                if (recentlyCreatedStickyId() == stickyModel.id) {
                    // Only the sticky whose id matches recentlyCreatedStickyId triggers this, and
                    // the work runs on Dispatchers.Default in the caller's scope.
                    coroutineScope.launch(Dispatchers.Default) {
                        onSnapToSticky()
                        // The pan starts half a second after onSnapToSticky returns.
                        delay(500)
                        standalone.animateToPosition(
                            position = stickyModel.stickyPosition,
                            lazyLayoutState = lazyLayoutState,
                            scaleValue = ZoomLevelConverter.defaultZoom
                        )
                        // The index is looked up after the delay, against the list as it stands at
                        // that moment.
                        onSnapToListSticky.invoke(
                            standalone.indexOfSticky(
                                stickyModel.id,
                                stickyStateList
                            )
                        )
                    }
                }

            },
        )()
    }
}
