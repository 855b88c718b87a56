package com.dorririx.lib_vibe_ui.kmp.activityBoard

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.creation.LottieUrlMap
import app.creation.isNotNullOrEmpty
import app.sticker2.StickyModel
import app.sticker2.toRemoteSettings
import app.stickynote.StickyPosition
import com.dorririx.lib_vibe_common_api.ZoomLevel
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyListComposable
import com.dorririx.lib_vibe_ui.kmp.util.VibeTapGestureUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import vibe.canvas.CanvasScreen

/**
 * Hosts the board composables; every one reads from the same gestureUtil, view model and analytics
 * logger given at construction.
 */
class ActivityZoneStandalone(
    private val gestureUtil: VibeTapGestureUtil,
    private val vibeFragmentViewModel: CanvasScreen,
    private val vibeAnalyticsLogger: VibeAnalytics,
    private val lottieExt: LottieUrlMap,
) {
    var job: Job? = null
    val zoomLevelState: MutableState<Int> = mutableStateOf(0)
    var screenSize: Long = 0
   

    /**
     * Layers are drawn in call order: background, then the tap catcher, then the stickies, then
     * the share and nudge overlays, so later layers get pointer events first.
     */
    @Composable
    fun BoxScope.ActivityBoard(
        stickyList: List<StickyModel>,
        lazyLayoutState: ActivityBoardState,
        lottieExt: LottieUrlMap,
        recompositionState: Boolean,
        screenSize: IntSize,
        selectedStickyModelToShare: MutableState<StickyModel?>,
        vibeHeaderData: VibeHeaderData?,
    ) {
        val isActivityBoardTap = remember { mutableStateOf(false) }
        vibeFragmentViewModel.getBoardSettings()
        TrackImpressionEvent(
            category = "Vibes",
            subCategory = "reaction_nudge",
            pageIdentifier = null,
            pageId = "activity_board",
        ) {
            val coroutineScope = rememberCoroutineScope()
            ReactionToolTip(
                coroutineScope = coroutineScope,
                isActivityBoardTap = isActivityBoardTap.value,
                lazyLayoutState = lazyLayoutState,
                stickyList = stickyList,
                impressionEventScope = this,
                screenSize = screenSize,
            )
        }

        // Engage event
        TrackEngagementEvent(
            infoSource = "navigation",
            interactionType = "click",
            action = "zoom_slider",
            pageIdentifier = vibeAnalyticsLogger.getPageIdentifier(),
            pageId = "activity_board",
        ) {
            val scaleState = remember { derivedStateOf { lazyLayoutState.toZoomLevel() } }
            // This runs during composition, each time this block recomposes, so the listener can
            // receive the same level more than once.
            vibeFragmentViewModel.getZoomLevelListener().onZoomLevelChanged(scaleState.value)
            ActivityBoardBG(lazyLayoutState)

            // Engage event
            TrackEngagementEvent(
                infoSource = "navigation",
                interactionType = "click",
                action = "single_tap_zoom",
                pageIdentifier = vibeAnalyticsLogger.getPageIdentifier(),
                pageId = "activity_board",
            ) {
                // Composed before the lazy layout, so stickies drawn above take their own taps and
                // only taps on empty board reach this handler.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .pointerInput(Unit) {
                            detectTapGestures(onTap = { offset ->
                                isActivityBoardTap.value = true
                                gestureUtil.findStickyAt(offset, lazyLayoutState)
                            })
                        }
                )
            }

            ActivityBoardLazyLayout(
                modifier = Modifier.fillMaxSize(),
                state = lazyLayoutState,
            ) {
                items(stickyList) { stickyModel ->
                    ActivityBoardSticky(
                        stickyModel = stickyModel,
                        gestureUtil = gestureUtil,
                        lottieExt = lottieExt,
                        recompositionState = recompositionState,
                        selectedStickyModelToShare = selectedStickyModelToShare,
                    )
                }
            }

            selectedStickyModelToShare.value?.let {
                // Engage event
                TrackEngagementEvent(
                    infoSource = "sticky_note",
                    interactionType = "click",
                    action = "sticky_share",
                    pageIdentifier = vibeAnalyticsLogger.getPageIdentifier(),
                    pageId = "sticky_share",
                ) {
                    ShareStickyComposable(
                        selectedStickyModelToShare = selectedStickyModelToShare,
                        vibeHeaderData = vibeHeaderData,
                        vibeAnalyticsLogger = vibeAnalyticsLogger,
                    )
                }
            }

            // An empty list shows no zoom nudge, logs no sticky_loaded impression and never calls
            // onStickiesLoaded.
            if (stickyList.isNotNullOrEmpty()) {
                TrackImpressionEvent(
                    category = "sticky_loaded",
                    pageIdentifier = vibeAnalyticsLogger.getPageIdentifier(),
                    pageId = "sticky_loaded",
                ) {
                    StickyLoadedImpression(
                        stickyList = stickyList,
                        vibeAnalyticsLogger = vibeAnalyticsLogger,
                    )
                }
                // Runs once each time this branch enters composition; if the list empties and
                // fills again, it runs again.
                LaunchedEffect(true) {
                    vibeFragmentViewModel.onStickiesLoaded()
                }
                // Takes the bottom 47% of the board.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.47f)
                        .align(Alignment.BottomStart)
                ) {
                    vibeFragmentViewModel.getBoardSettings()
                    TrackImpressionEvent(
                        category = "Vibes",
                        subCategory = "zoom_nudge",
                        pageIdentifier = null,
                        pageId = "activity_board",
                    ) {
                        // this@TrackEngagementEvent is the zoom_slider scope, the only enclosing
                        // one; the single_tap_zoom block has already closed.
                        ZoomNudge(
                            modifier = Modifier.align(Alignment.BottomCenter),
                            lazyLayoutState = lazyLayoutState,
                            zoomLevel = scaleState.value,
                            isActivityBoardTap = isActivityBoardTap,
                            engagementEventScope = this@TrackEngagementEvent,
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun ReactionToolTip(
        coroutineScope: CoroutineScope,
        @Suppress("UNUSED_PARAMETER") isActivityBoardTap: Boolean,
        lazyLayoutState: ActivityBoardState,
        stickyList: List<StickyModel>,
        impressionEventScope: ImpressionEventScope,
        screenSize: IntSize,
    ) {
        // The return comes before any remember call, so toggling this flag drops isTapped and the
        // other remembered state.
        if (!vibeFragmentViewModel.getRepository().isActivityBoardToolTipEnable()) {
            return
        }
        var isTapped by remember {
            mutableStateOf(false)
        }
        val abUsed by remember {
            derivedStateOf { lazyLayoutState.getAbUsedState() }
        }
        if (abUsed.value) {
            vibeFragmentViewModel.getNudge()
        }
        // Remembered without a key, so size follows the stickyList passed on first composition,
        // not later list instances.
        val size by remember { derivedStateOf { stickyList.size } }
        if (size > 0) {
            vibeFragmentViewModel.getNudge()
            // Keyed on offset and scale, so every pan or zoom step clears isTapped.
            LaunchedEffect(lazyLayoutState.getOffsetState().value, lazyLayoutState.getScaleState().value) {
                isTapped = false
            }
        }
        vibeFragmentViewModel.getNudge()
        val isNudgeShown = remember { mutableStateOf(false) }
        // Center of the visible board area (upper 47% of the screen)
        gestureUtil.findStickyAt(
            Offset(screenSize.width * 0.5f, screenSize.height * 0.5f * 0.47f),
            lazyLayoutState
        )
        isTapped
    }

    /**
     * Every entry with a matching id is replaced by a copy, so duplicate ids all change; no match
     * leaves the list untouched.
     */
    private fun updateToolTipNeeded(
        stickyList: MutableList<StickyModel>, data: StickyModel?, isToolTipNeeded: Boolean
    ) {
        stickyList.forEachIndexed { index, stickyModel ->
            if (stickyModel.id == data?.id) {

                stickyList[index] = stickyModel.copy(isToolTipNeeded = isToolTipNeeded)

            }

        }
    }


    @Composable
    fun ActivityViewingZone(
        recentlyCreatedStickyId: () -> String,
        onSnapToSticky: () -> Unit,
        isStickyDeleted: MutableState<Boolean>,
        screenSize: IntSize
    ) {
        val selectedStickyModelToShare = remember { mutableStateOf<StickyModel?>(null) }
        // Null until the flow first emits, and whenever the repository or its flow is null.
        val vibeHeaderData = vibeFragmentViewModel.getHeaderRepository()
            ?.getHeaderFlow()
            ?.collectAsState(initial = null)
            ?.value

        // Engage event
        TrackEngagementEvent(
            infoSource = "navigation",
            interactionType = "click",
            action = "slide",
            pageIdentifier = vibeAnalyticsLogger.getPageIdentifier(),
            pageId = "activity_board",
        ) {
            // Engage event
            TrackEngagementEvent(
                infoSource = "navigation",
                interactionType = "click",
                action = "Pinch_zoom",
                pageIdentifier = vibeAnalyticsLogger.getPageIdentifier(),
                pageId = "activity_board",
            ) {
                // Called during composition, so it fires on every recomposition of this block, not
                // once.
                onSnapToSticky()
            }
        }

    }



    @Composable
    fun BoxScope.StickyListViewComponent(
        modifier: Modifier = Modifier,
        onDeleteClick: (model: StickyModel) -> Unit,
        stickyList: List<StickyModel>,
        lottieExt: LottieUrlMap,
        onReactionClickListener: ((StickyModel) -> Unit)?,
        isStickyDeletionEnabled: Boolean,
        isAutoScrollEnable: Boolean,
        paddingBottom: Dp = 10.dp,
        onScrolledListener: (() -> Unit)? = null,
        listState: LazyListState = rememberLazyListState(),
        creatorViewEnabled: Boolean,
        onShareClick: (StickyModel) -> Unit = {}
    ) {
        // Padding is applied before the height fraction: with an 800dp parent and 10dp padding the
        // list gets 790 × 0.4 = 316dp. The zoom level is fixed at LEVEL_FOUR whatever the board
        // zoom is.
        StickyListComposable(
            modifier = modifier
                .padding(bottom = paddingBottom)
                .fillMaxWidth()
                .fillMaxHeight(0.4f)
                .align(Alignment.BottomStart),
            onDeleteClick = onDeleteClick,
            stickyList = stickyList,
            zoomLevel = ZoomLevel.LEVEL_FOUR,
            lottieExt = lottieExt,
            isStickyDeletionEnabled = isStickyDeletionEnabled,
            isAutoScrollEnable = isAutoScrollEnable,
            onReactionClickListener = onReactionClickListener,
            onScrolledListener = onScrolledListener,
            listState = listState,
            creatorViewEnabled = creatorViewEnabled,
            onShareClick = onShareClick,
        )
    }

    /**
     * Returns the first match, or -1 when no sticky has this id.
     */
    fun indexOfSticky(id: String?, stickyStateList: SnapshotStateList<StickyModel>): Int {
        stickyStateList.forEachIndexed { index, stickyModel ->
            if (stickyModel.id == id) {
                return index
            }
        }
        return -1
    }

    fun sendStickyEvent(data: StickyModel) {
        vibeFragmentViewModel.getCountFlow()?.deleteStickyNote(data.toRemoteSettings())
    }

    /**
     * Does nothing if the position or either coordinate is null.
     */
    fun moveToPosition(position: StickyPosition?, lazyLayoutState: ActivityBoardState, zoomLevel: Float) {
        if (position != null) {
            position.x?.let { x ->
                position.y?.let { y ->
                    lazyLayoutState.setScale(zoomLevel, 300)
                    // zoomLevel goes straight into centerOffsetY, so the offset does not depend on
                    // how far the setScale call above has progressed.
                    lazyLayoutState.setOffset(
                        Offset(
                            centerOffsetX(lazyLayoutState.getCanvasSize()) - x,
                            centerOffsetY(zoomLevel, lazyLayoutState.getScreenSize()) - y
                        ),
                        300
                    )
                }
            }
        }
    }

}
