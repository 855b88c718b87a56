/*
 * Composes the slider activity board inside the given box scope each time it is invoked with an
 * impression scope. It passes along the layout state, the current zoom and the tap flag, and
 * builds new zoom-change and sticky-tap handlers from the standalone zone on every call.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.kmp.activityBoard.slider.SliderActivityBoard
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope

internal class ActivityBoardImpressionLambda(
    private val boxScope: BoxScope,
    private val lazyLayoutState: ActivityBoardState,
    private val scaleState: State<ZoomLevel>,
    private val isActivityBoardTap: MutableState<Boolean>,
    private val standalone: ActivityZoneStandalone,
    private val zoomScope: EngagementEventScope,
) {
    @Composable
    operator fun invoke(context: ImpressionEventScope) {
        // Remembered across recompositions, so zoom-change work launched by the handler uses one
        // scope tied to this composable's lifetime.
        val coroutineScope = rememberCoroutineScope()
        // Reading isActivityBoardTap.value here subscribes this composable to the flag, so
        // flipping it recomposes the board.
        SliderActivityBoard(
            boxScope = boxScope,
            lazyLayoutState = lazyLayoutState,
            scaleState = scaleState,
            isStickyCreated = isActivityBoardTap.value,
            onZoomChange = ActivityBoardZoomChangeLambda(standalone, coroutineScope, zoomScope),
            // The view model is still queried, but reactions stay off on the board.
            isReactionAvailable = standalone.run { viewModel.isReactionEnabled(); false },
            onStickyClick = ActivityBoardTapLambda(standalone, context)
        )
    }
}
