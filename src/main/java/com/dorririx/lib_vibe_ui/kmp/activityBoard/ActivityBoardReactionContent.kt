/*
 * Draws a full-height, centered tap area 47% of the board's width and turns its gestures into zoom
 * moves and reactions. A single tap finds the sticky under the finger, flips the shared
 * isActivityBoardTap flag, animates toward that sticky at the next zoom step and logs a zoom
 * change through the caller's onTapScope. A double tap also flips the flag. Above LEVEL_THREE, it
 * also sends a reaction to an unreacted sticky and logs it through the inner tracking scope.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import app.sticker2.toRemoteSettings

/**
 * Holds the board state, the shared tap flag and the standalone; each gesture reads and writes
 * through these fields.
 */
internal class ActivityBoardReactionContent(
    private val boxScope: BoxScope,
    private val lazyLayoutState: ActivityBoardState,
    private val isActivityBoardTap: MutableState<Boolean>,
    private val standalone: ActivityZoneStandalone
) {
    /**
     * Called like a composable function; onTapScope is used only for zoom-change logging, not for
     * reactions.
     */
    @Composable
    operator fun invoke(onTapScope: EngagementEventScope) {
        // Its lambda receiver is the reaction tracking scope, captured as doubleTapScope.
        TrackEngagementEvent(
            resourceType = "sticky",
            resourceReq = "click",
            resourceName = "reaction",
            engagementChannel = "activity_board"
        ) {
            // The inner tracking scope reports double-tap reactions
            val doubleTapScope = this
            Box(
                modifier = with(boxScope) {
                    // The receiver here is the tracking scope, so align, a BoxScope extension,
                    // needs the parent's boxScope explicitly.
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(0.47f)
                        .align(alignment = Alignment.Center)
                }
                    .lazyLayoutPointerInput(lazyLayoutState)
                    .pointerInput(Unit) {
                        // Keyed on Unit, so the detector is not restarted on recomposition; the
                        // lambdas read state values at the moment of each tap.
                        detectTapGestures(
                            onDoubleTap = { offset ->
                                isActivityBoardTap.value = !isActivityBoardTap.value
                                if (standalone.viewModel.zoomState.zoomLevel.value.value > ZoomLevel.LEVEL_THREE.value) {
                                    // Returns null when no sticky lies at the tapped offset.
                                    val sticky =
                                        standalone.gestureUtil.findStickyAt(offset, lazyLayoutState)
                                    // A null sticky falls back to true and is skipped, so this
                                    // branch runs only for a found sticky not yet reacted by self.
                                    if (!(sticky?.isReactedBySelf() ?: true)) {
                                        // The sticky!! below is non-null because of the check
                                        // above.
                                        standalone.analyticsLogger.logReactionEngagement(
                                            doubleTapScope,
                                            sticky!!.toRemoteSettings(),
                                            true,
                                            standalone.zoomLevelState.value.toInt().toString(),
                                            standalone.gestureUtil.visibleStickyCount().toString()

                                        )
                                        // Sent after logging, so the logged settings describe the
                                        // sticky before this reaction.
                                        standalone.sendStickyEvent(sticky)
                                    }
                                }
                            },
                            onLongPress = {

                            },
                            onTap = { offset ->
                                val nextZoomLevel = when (standalone.viewModel.zoomState.zoomLevel.value.value) {
                                    // Only LEVEL_SIX picks sixZoom; every other level, including
                                    // levels below five, picks fiveZoom.
                                    ZoomLevel.LEVEL_SIX.value -> ZoomLevelConverter.sixZoom
                                    else -> ZoomLevelConverter.fiveZoom
                                }

                                val sticky = standalone.gestureUtil.findStickyAt(offset, lazyLayoutState)
                                isActivityBoardTap.value = !isActivityBoardTap.value
                                standalone.animateToPosition(
                                    sticky?.stickyPosition,
                                    lazyLayoutState,
                                    nextZoomLevel
                                )
                                standalone.analyticsLogger.logZoomChangeEngagement(
                                    onTapScope,
                                    nextZoomLevel,
                                    sticky?.toRemoteSettings(),
                                    standalone.zoomLevelState.value.toInt().toString(),
                                    standalone.gestureUtil.visibleStickyCount().toString()
                                )
                            }
                        )
                    }
            )
        }
    }
}
