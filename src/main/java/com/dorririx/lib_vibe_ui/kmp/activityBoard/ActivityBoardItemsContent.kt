/*
 * Builds the activity board's lazy list: each sticky in stickyList becomes one item, wrapped in an
 * engagement tracker for sticky clicks, that renders a StickyBoxComposable. The item follows the
 * view model's zoom level as Compose state and passes zoom and gesture values from the standalone
 * as analytics parameters. Tap, long-press, reaction and share callbacks are action objects. The
 * share action writes its sticky into selectedStickyModelToShare, which the caller owns.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyBoxComposable
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyVariant
import app.creation.LottieUrlMap
import app.sticker2.StickyModel

@Suppress("FunctionName")
internal class ActivityBoardItemsContent(
    private val stickyList: List<StickyModel>,
    private val standalone: ActivityZoneStandalone,
    private val lottieExt: LottieUrlMap,
    private val recompositionState: Boolean,
    private val selectedStickyModelToShare: MutableState<StickyModel?>,
) : (VibesLazyListScope) -> Unit {
    override fun invoke(lazyScope: VibesLazyListScope) {
        lazyScope.addItems(stickyList) { sticky ->
            TrackEngagementEvent(element = "sticky", action = "click", section = "reaction", source = "activity_board") {
                // The by delegate reads collected state, so the item recomposes whenever
                // zoomState.zoomLevel emits.
                val zoomLevel: ZoomLevel by standalone.viewModel.zoomState.zoomLevel.collectAsState()
                // toInt truncates the zoom level, so 2.7 becomes "2".
                val zoomThresholds = standalone.analyticsLogger.buildStickyParams(standalone.zoomLevelState.value.toInt().toString(), standalone.gestureUtil.currentValue.toString())
                // A platform is created on each composition of the item, and only its
                // isVibesFlagEnabled value is kept.
                val stickyVariant = PlatformFactory.createPlatform().isVibesFlagEnabled
                StickyBoxComposable(
                    variant = StickyVariant.Second,
                    sticky = sticky,
                    zoomLevel = zoomLevel,
                    animators = lottieExt,
                    zoomThresholds = zoomThresholds,
                    onReactionAdded = ReactionTrackAction(standalone, this),
                    onTap = StickyTapAction(standalone),
                    onShare = StickyShareSelectAction(selectedStickyModelToShare, sticky),
                    onLongPress = StickyLongPressAction(standalone),
                    stickyVariant = stickyVariant,
                    recompositionState = recompositionState
                )
            }
        }
    }
}
