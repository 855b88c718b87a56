/*
 * Builds the Compose UI of a sticky-note activity board: a zoomable layout of stickies with a
 * background tap layer, a zoom label, a share dialog and a bottom sticky list, placed inside
 * impression and engagement tracking scopes that the analytics logger receives. ActivityBoard does
 * most of the work. It maps the layout state's scale to a ZoomLevel and pushes that level into the
 * screen's zoom controls, while each sticky collects its level from the controls' zoom-level flow.
 * The caller owns the share-selection state: a sticky's share button sets it, a non-null value
 * shows the dialog, and closing the dialog clears it. The sticky count is written from composition
 * by a LaunchedEffect and read by the zoom log and by stickyCount().
 */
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
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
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
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_common_api.vibeSettings
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.ImpressionEventScope
import com.dorririx.lib_vibe_ui.PlatformFactory
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyBoxComposable
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyVariant
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.VibeAnalytics
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.StickyListComposable
import com.dorririx.lib_vibe_ui.kmp.util.VibeTapGestureUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import vibe.canvas.CanvasScreen

/**
 * The composables of one instance share the injected tap utility, screen model, analytics logger
 * and Lottie map, as well as the stickyCount state, so stickyCount() reports the count last
 * written by any board drawn through this instance.
 */
class ActivityZoneStandalone(
    internal val gestureUtil: VibeTapGestureUtil,
    private val vibeFragmentViewModel: CanvasScreen,
    private val vibeAnalyticsLogger: VibeAnalytics,
    private val lottieExt: LottieUrlMap,
) {
    var job: Job? = null
    val zoomLevelState: MutableState<Int> = mutableStateOf(0)
    var screenSize: Long = 0
    /**
     * Backing state for stickyCount(). Only the LaunchedEffect in ActivityBoard writes it, and
     * ZoomNudge reads it when logging a zoom, so each zoom log carries the last written count.
     */
    private val stickyCount = mutableStateOf(0)

    /**
     * How many stickies the board shows, as of its last load; 0 until it has loaded any.
     */
    fun stickyCount(): State<Int> = stickyCount

    /**
     * One sticky on the board: its taps are found through the rect it reports to gestureUtil, and
     * its share button selects it for the share dialog.
     */
    @Composable
    private fun ActivityBoardSticky(
        stickyModel: StickyModel,
        gestureUtil: VibeTapGestureUtil,
        lottieExt: LottieUrlMap,
        recompositionState: Boolean,
        selectedStickyModelToShare: MutableState<StickyModel?>,
    ) {
        // Each sticky collects the zoom level itself, so it recomposes when the controls' flow
        // emits a new value, whether or not its caller's parameters changed.
        val zoomLevel by vibeFragmentViewModel.zoomControls.zoomLevelFlow.collectAsState()
        // The platform's share setting is read again on each recomposition of the sticky. The
        // share click only records the model; the dialog appears because ActivityBoard composes it
        // whenever that state is non-null.
        StickyBoxComposable(
            type = StickyVariant.Second,
            stickyModel = stickyModel,
            zoomLevel = zoomLevel,
            lottieExt = lottieExt,
            onRectChange = ActivityBoardUpdateStickyAction(this),
            isShareEnabled = com.dorririx.lib_vibe_common_api.PlatformFactory.createPlatform().isStickyShareEnabled,
            onShareClick = { selectedStickyModelToShare.value = stickyModel },
            recompositionState = recompositionState,
        )
    }

    /**
     * The share dialog of the selected sticky; closing it clears the selection, and a chosen app is
     * logged as a share of the sticky selected at that moment.
     */
    @Composable
    private fun EngagementEventScope.ShareStickyComposable(
        selectedStickyModelToShare: MutableState<StickyModel?>,
        vibeHeaderData: VibeHeaderData?,
        vibeAnalyticsLogger: VibeAnalytics,
    ) {
        with(PlatformFactory.create()) {
            // this@ShareStickyComposable is the engagement scope around this call (the
            // sticky_share scope ActivityBoard opens), so the share log is attached to that scope.
            getStickyViewShareDialog(
                onCloseClick = { selectedStickyModelToShare.value = null },
                onSocialSelected = {
                    vibeAnalyticsLogger.logStickyShareEngagement(this@ShareStickyComposable, selectedStickyModelToShare.value, it.name)
                },
                vibeFragmentViewModel = vibeFragmentViewModel,
                selectedStickyModelToShare = selectedStickyModelToShare,
                viberHeaderData = vibeHeaderData
            )
        }
    }

    /**
     * Reports the loaded board with its sticky count.
     */
    @Composable
    private fun ImpressionEventScope.StickyLoadedImpression(
        stickyList: List<StickyModel>,
        vibeAnalyticsLogger: VibeAnalytics,
    ) {
        // The count is sent as a string, e.g. "3" for three stickies. ActivityBoard calls this
        // only inside its non-empty branch, so success is passed as true.
        vibeAnalyticsLogger.logTrayLoadImpression(this, success = true, totalStickies = stickyList.size.toString())
    }

    /**
     * The board's zoom label, shown until the board is tapped; each change of level it shows is
     * logged as a zoom on the slider's scope.
     */
    @Composable
    private fun ZoomNudge(
        modifier: Modifier,
        @Suppress("UNUSED_PARAMETER") lazyLayoutState: ActivityBoardState,
        zoomLevel: ZoomLevel,
        isActivityBoardTap: MutableState<Boolean>,
        engagementEventScope: EngagementEventScope,
    ) {
        // After the first background tap this returns before composing anything. The label then
        // vanishes, and its LaunchedEffect leaves composition and is cancelled. Nothing here sets
        // isActivityBoardTap back to false.
        if (isActivityBoardTap.value) return
        // rememberUpdatedState gives SliderLabel a State whose value follows each new zoomLevel
        // passed in, without the caller having to supply a State.
        SliderLabel(modifier, rememberUpdatedState(zoomLevel))
        // Because the effect is keyed on the level, it runs once when the label first appears and
        // again on each level change. The first run logs a zoom before any level change has
        // happened.
        LaunchedEffect(zoomLevel) {
            vibeAnalyticsLogger.logZoomEngagement(engagementEventScope, stickyCount.value.toString())
        }
    }
   

    /**
     * Composes the board's layers in order. First comes the reaction tooltip inside an impression
     * scope. Then, inside the zoom_slider engagement scope, come the background, a full-size tap
     * catcher, the lazy sticky layout and, while a sticky is selected, the share dialog. For a
     * non-empty list it also adds the load impression and the zoom label in the bottom 47% of the
     * box.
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
        // The first background tap sets this to true, and ZoomNudge reads it to hide the zoom
        // label. Since it is remembered here, it starts false each time the board enters
        // composition.
        val isActivityBoardTap = remember { mutableStateOf(false) }
        vibeFragmentViewModel.controlsState
        TrackImpressionEvent(
            context = "Vibes",
            action = "reaction_nudge",
            sessionId = null,
            source = "activity_board",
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
            context = "navigation",
            eventType = "click",
            action = "zoom_slider",
            sessionId = vibeAnalyticsLogger.pageIdentifier,
            source = "activity_board",
        ) {
            // Remembered and derived, so readers of scaleState are notified only when the mapped
            // ZoomLevel changes. For example, two pinch scales that map to the same level produce
            // no new value.
            val scaleState = remember { derivedStateOf { ZoomLevelConverter.toZoomLevel(lazyLayoutState.scaleState.value.scale) } }
            // This runs during composition, so the zoom controls receive the current mapped level
            // on every recomposition of this scope.
            vibeFragmentViewModel.zoomControls.setZoomLevel(scaleState.value)
            ActivityBoardBG(lazyLayoutState)

            // Engage event
            TrackEngagementEvent(
                context = "navigation",
                eventType = "click",
                action = "single_tap_zoom",
                sessionId = vibeAnalyticsLogger.pageIdentifier,
                source = "activity_board",
            ) {
                // An empty box the size of the parent that only catches taps. A tap marks the
                // board as tapped, which hides the zoom label, and then passes the tap offset and
                // the layout state to gestureUtil.findStickyAt.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .pointerInput(Unit) {
                            // Because pointerInput is keyed on Unit, this handler starts once and
                            // is not restarted on recomposition. Its lambda keeps the
                            // isActivityBoardTap and lazyLayoutState it captured when it started.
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
                // Each model becomes one ActivityBoardSticky. All of them share the same selection
                // state, so tapping share on one sticky replaces any earlier selection.
                addItems(stickyList) { stickyModel ->
                    ActivityBoardSticky(
                        stickyModel = stickyModel,
                        gestureUtil = gestureUtil,
                        lottieExt = lottieExt,
                        recompositionState = recompositionState,
                        selectedStickyModelToShare = selectedStickyModelToShare,
                    )
                }
            }

            // The dialog, and the sticky_share engagement scope around it, exist only while a
            // sticky is selected. Clearing the selection on close removes both from composition.
            selectedStickyModelToShare.value?.let {
                // Engage event
                TrackEngagementEvent(
                    context = "sticky_note",
                    eventType = "click",
                    action = "sticky_share",
                    sessionId = vibeAnalyticsLogger.pageIdentifier,
                    source = "sticky_share",
                ) {
                    ShareStickyComposable(
                        selectedStickyModelToShare = selectedStickyModelToShare,
                        vibeHeaderData = vibeHeaderData,
                        vibeAnalyticsLogger = vibeAnalyticsLogger,
                    )
                }
            }

            // The load impression, the count update and the zoom label are composed only for a
            // non-empty list. An empty board therefore shows no zoom label and leaves stickyCount
            // at its previous value; for example, a list going from 3 stickies to none leaves it
            // at 3.
            if (stickyList.isNotNullOrEmpty()) {
                TrackImpressionEvent(
                    context = "sticky_loaded",
                    sessionId = vibeAnalyticsLogger.pageIdentifier,
                    source = "sticky_loaded",
                ) {
                    StickyLoadedImpression(
                        stickyList = stickyList,
                        vibeAnalyticsLogger = vibeAnalyticsLogger,
                    )
                }
                // Runs each time this branch enters composition and whenever the list's size
                // changes, so the count follows the board.
                LaunchedEffect(stickyList.size) {
                    stickyCount.value = stickyList.size
                }
                // A bottom-start box covering the full width and 47% of the parent's height. The
                // zoom label is centered on its bottom edge.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(0.47f)
                        .align(Alignment.BottomStart)
                ) {
                    vibeFragmentViewModel.controlsState
                    TrackImpressionEvent(
                        context = "Vibes",
                        action = "zoom_nudge",
                        sessionId = null,
                        source = "activity_board",
                    ) {
                        // this@TrackEngagementEvent resolves to the nearest enclosing
                        // TrackEngagementEvent lambda, which is the zoom_slider scope. Zoom logs
                        // therefore go to that scope, while the label's impression goes to the
                        // zoom_nudge scope.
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
        // The early return happens before any remember call, so the tooltip setting decides
        // whether this function's state slots exist at all in a given composition.
        if (!vibeSettings().isActivityBoardToolTipEnable()) {
            return
        }
        var isTapped by remember {
            mutableStateOf(false)
        }
        val abUsed by remember {
            derivedStateOf { lazyLayoutState.gestureActiveState }
        }
        if (abUsed.value) {
            vibeFragmentViewModel.controlsState
        }
        val size by remember { derivedStateOf { stickyList.size } }
        if (size > 0) {
            vibeFragmentViewModel.controlsState
            // The effect is keyed on the offset and scale values, so every pan or zoom of the
            // board resets isTapped to false. The effect exists only while the list has at least
            // one sticky.
            LaunchedEffect(lazyLayoutState.offsetState.value, lazyLayoutState.scaleState.value) {
                isTapped = false
            }
        }
        vibeFragmentViewModel.controlsState
        val isNudgeShown = remember { mutableStateOf(false) }
        // Center of the visible board area (upper 47% of the screen)
        gestureUtil.findStickyAt(
            Offset(screenSize.width * 0.5f, screenSize.height * 0.5f * 0.47f),
            lazyLayoutState
        )
        isTapped
    }

    private fun updateToolTipNeeded(
        stickyList: MutableList<StickyModel>, data: StickyModel?, isToolTipNeeded: Boolean
    ) {
        stickyList.forEachIndexed { index, stickyModel ->
            if (stickyModel.id == data?.id) {

                stickyList[index] = stickyModel.copy(isToolTipNeeded = isToolTipNeeded)

            }

        }
    }


    /**
     * Remembers the share selection and reads the header title, then calls onSnapToSticky during
     * composition inside the nested slide and Pinch_zoom engagement scopes. The snap therefore
     * runs each time that inner scope composes.
     */
    @Composable
    fun ActivityViewingZone(
        recentlyCreatedStickyId: () -> String,
        onSnapToSticky: () -> Unit,
        isStickyDeleted: MutableState<Boolean>,
        screenSize: IntSize
    ) {
        val selectedStickyModelToShare = remember { mutableStateOf<StickyModel?>(null) }
        // If there is no header state, the title is null. If there is one, the collected value
        // starts as null until its flow emits.
        val vibeHeaderData = vibeFragmentViewModel.headerState
            ?.titleFlow
            ?.collectAsState(initial = null)
            ?.value

        // Engage event
        TrackEngagementEvent(
            context = "navigation",
            eventType = "click",
            action = "slide",
            sessionId = vibeAnalyticsLogger.pageIdentifier,
            source = "activity_board",
        ) {
            // Engage event
            TrackEngagementEvent(
                context = "navigation",
                eventType = "click",
                action = "Pinch_zoom",
                sessionId = vibeAnalyticsLogger.pageIdentifier,
                source = "activity_board",
            ) {
                onSnapToSticky()
            }
        }

    }



    /**
     * Shows the stickies as a list anchored to the bottom-start of the parent, taking 40% of its
     * height above paddingBottom (10 dp by default). The zoom is fixed at LEVEL_FOUR instead of
     * the board's level, and each recomposition passes a fresh mutable copy of stickyList.
     */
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
        StickyListComposable(
            modifier = modifier
                .padding(bottom = paddingBottom)
                .fillMaxWidth()
                .fillMaxHeight(0.4f)
                .align(Alignment.BottomStart),
            onDeleteClick = onDeleteClick,
            modelList = stickyList.toMutableList(),
            zoomLevel = ZoomLevel.LEVEL_FOUR,
            lottieExt = lottieExt,
            isStickyDeletionEnabled = isStickyDeletionEnabled,
            isAutoScrollEnable = isAutoScrollEnable,
            onReactionClickListener = onReactionClickListener,
            onScrolledListener = onScrolledListener,
            state = listState,
            creatorViewEnabled = creatorViewEnabled,
            onShareClick = onShareClick,
        )
    }

    /**
     * A linear scan that returns the first index whose id equals id, or -1 when none matches. For
     * example, ids [a, b, a] searched for "a" give 0. A null id can match only a sticky whose id
     * is null.
     */
    fun indexOfSticky(id: String?, stickyStateList: SnapshotStateList<StickyModel>): Int {
        stickyStateList.forEachIndexed { index, stickyModel ->
            if (stickyModel.id == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Converts the model with toRemoteSettings and passes it to the screen analytics'
     * deleteStickyNote. When the screen has no analytics object, the safe call skips it.
     */
    fun sendStickyEvent(data: StickyModel) {
        vibeFragmentViewModel.analytics?.deleteStickyNote(data.toRemoteSettings())
    }

    /**
     * Does nothing unless position, x and y are all non-null. Otherwise it sets the scale to
     * zoomLevel and then the offset, passing 300 as the second argument to both. The offset places
     * (x, y) at half the layout width horizontally and at offsetForScale(zoomLevel, height)
     * vertically.
     */
    fun moveToPosition(position: StickyPosition?, lazyLayoutState: ActivityBoardState, zoomLevel: Float) {
        if (position != null) {
            position.x?.let { x ->
                position.y?.let { y ->
                    lazyLayoutState.setScale(zoomLevel, 300)
                    // Each offset is the target coordinate minus the sticky's coordinate. For
                    // example, if halfWidth returns 540 and x is 200, the horizontal offset is
                    // 340; a sticky to the right of that point gives a negative offset.
                    lazyLayoutState.setOffset(
                        Offset(
                            halfWidth(lazyLayoutState.width) - x,
                            offsetForScale(zoomLevel, lazyLayoutState.height) - y
                        ),
                        300
                    )
                }
            }
        }
    }

}
