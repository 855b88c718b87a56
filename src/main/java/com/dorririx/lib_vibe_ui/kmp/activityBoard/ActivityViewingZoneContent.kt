/*
 * Composes the activity board screen: it keeps the sticky list, edit flag, list scroll state and
 * coroutine scope, and builds a lazy layout state whose scale follows the repository's count flow.
 * It then picks content from the view model's board mode. During live, a read-mode flag switches
 * between the full board and reaction content, and a read-mode control is drawn on top. In vibes
 * mode a platform zoom flag chooses between vibes reaction content and the board, with a loader
 * while notes load. In any mode a toast appears once a reaction notification refers to a sticky in
 * the list.
 */
package com.dorririx.lib_vibe_ui.kmp.activityBoard

import a1.s
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_common_api.data.VibeHeaderData
import com.dorririx.lib_vibe_ui.AnalyticsSource
import com.dorririx.lib_vibe_ui.LottieProvider
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent
import com.dorririx.lib_vibe_ui.kmp.ui.sticky.rememberReactionNotificationDataProvider

import app.sticker2.StickyModel
import sticky.StickyNotification
import util.orFalse

import kotlinx.coroutines.launch

/**
 * The two callbacks recentlyCreatedStickyId and onSnapToSticky are passed only to
 * stickyPublishContent; panScope is used only for layout changes reported through panHelper.
 */
class ActivityViewingZoneContent(
    val screenSize: s,
    val standalone: ActivityZoneStandalone,
    val panScope: EngagementEventScope,
    val isStickyDeleted: MutableState<Boolean>,
    val recentlyCreatedStickyId: () -> String, val onSnapToSticky: () -> Unit,
    val selectedStickyModelToShare: MutableState<StickyModel>,
    val vibeHeaderData: VibeHeaderData
) {
    /**
     * As an operator invoke, an instance can be called like a composable function, with
     * engagementScope attached to layout-change events.
     */
    @Composable
    operator fun invoke(engagementScope: EngagementEventScope) {
        // Returns before any state is remembered when screenSize equals s.b.a(), so nothing is
        // drawn for that value.
        if (screenSize == s.b.a()) {
            return
        }
        // This single list instance is shared by publish, board, reaction and toast content, so
        // changes made by one are seen by all of them.
        val stickyList = remember { mutableStateListOf<StickyModel>() }
        val isEditMode = remember { mutableStateOf(false) }
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()
        // The same snap action is given to the publish content and the toast, so both scroll the
        // one listState.
        val onSnapToListSticky = snapToListStickyAction(
            coroutineScope,
            listState,
        )

        val notes = standalone.viewModel.notesFlow
        // Both helpers forward to standalone.onLazyLayoutChange; they differ only in the analytics
        // scope passed, engagementScope or panScope, and each call runs in its own coroutine.
        val lazyLayoutState = rememberLazyLayoutState(
            screenSize = screenSize,
            lazyLayoutHelper = { isS: Boolean ->
                coroutineScope.launch {
                    standalone.onLazyLayoutChange(engagementScope, isS)
                }
            },
            panHelper = { isS: Boolean ->
                coroutineScope.launch {
                    standalone.onLazyLayoutChange(panScope, isS)
                }
            },
            withEnterAnimation = true,
        )

        val countFlow = standalone.viewModel.stickyNoteRepository?.countFlow
        // The current scale is the initial value, so before the flow emits, setScale just receives
        // the scale it already has.
        val count = countFlow?.collectAsState(lazyLayoutState.scale)
        // Runs on every recomposition, so the scale follows each new count the flow emits.
        count?.value?.let {
            lazyLayoutState.setScale(it)
        }

        // The publish content is composed outside the root Box, before any mode branch, so it is
        // added whatever the board mode.
        TrackImpressionEvent(
            pageName = "sticky_creation",
            primaryEvent = "sticky_publish_removed",
            entryPoint = "activity_board"
        ) {
            stickyPublishContent(
                standalone,
                stickyList,
                isStickyDeleted,
                isEditMode,
                lazyLayoutState,
                onSnapToListSticky,
                recentlyCreatedStickyId,
                coroutineScope,
                onSnapToSticky
            )
        }

        val boardMode = standalone.viewModel.boardMode

        // Root Container
        Box(
            Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
        ) {
            // Only the first matching mode is drawn; if neither flag is set, only the toast part
            // below is composed.
            if (boardMode.isDuringLive) {
                    val readModeEnabled = remember { mutableStateOf(false)}
                    // Destructuring a MutableState gives its current value and its setter, so
                    // readModeOnclick is a function that writes readModeEnabled.
                    val (readModeEnabled1, readModeOnclick) = readModeEnabled
                // Starts at 1 and is shared by the reaction content and the read-mode control, so
                // both read and change the same selection.
                val readModeSelected = remember { mutableStateOf(1)}
                    if (readModeEnabled1) {
                            standalone.ActivityBoard(
                                this@Box,
                                stickyList,
                                lazyLayoutState, standalone.lottieExt, isEditMode.value, screenSize, selectedStickyModelToShare, vibeHeaderData
                            )
                    } else {
                        // Reaction content is shown only while read mode is off; the read-mode
                        // control below is drawn in both cases.
                        TrackEngagementEvent(pageName = "sticky_note", primaryEvent = "click",
                            garage = "reaction", entryPoint = "during_live", engagementEventScope = {
                                stickyReactionContent(standalone, this@Box, stickyList, selectedStickyModelToShare, readModeSelected,vibeHeaderData)
                            })
                    }
                    TrackEngagementEvent(pageName = "sticky_note", primaryEvent = "click",
                        garage = "read_mode", entryPoint = "during_live", engagementEventScope = {
                            readModeContent(this@Box, readModeOnclick, readModeSelected,
                                standalone
                            )
                        })
            }
            else if (boardMode.isVibes) {
                    // Sets the analytics source before any vibes content is drawn, so events from
                    // the content below carry it.
                    standalone.analyticsLogger.setSource(AnalyticsSource().source)
                        // With zoom enabled, vibes reaction content receives listState; otherwise
                        // the board is drawn with the lazy layout state.
                        if (PlatformFactory.createPlatform().isZoomEnabled) {
                            TrackEngagementEvent(pageName = "sticky_note", primaryEvent = "click",
                                garage = "reaction", entryPoint = "vibes", engagementEventScope = {
                                    vibesReactionContent(standalone, this@Box, stickyList, listState, selectedStickyModelToShare, vibeHeaderData)
                                })
                        } else {

                                standalone.ActivityBoard(
                                    this@Box,
                                    stickyList,
                                    lazyLayoutState, standalone.lottieExt, isEditMode.value, screenSize, selectedStickyModelToShare,
                                                                        vibeHeaderData

                                )
                        }
                    // A missing repository or loading flow gives null, which orFalse turns into
                    // false, so no loader is shown.
                    val load = standalone.viewModel.stickyNoteRepository?.loadingFlow?.collectAsState()
                    // Loader over the lower part of the board while notes are loading
                    if (load?.value.orFalse()) {
                            // The overlay spans the full width and the bottom 47 percent of the
                            // height, with a 180 dp loader centred inside it.
                            Box(Modifier.fillMaxWidth().fillMaxHeight(0.47f).align(Alignment.BottomStart)) {
                                LottieProvider.get().Animation(
                                    Modifier.size(180.dp).align(Alignment.Center),
                                    "dorririx_circular_loader",
                                    {},
                                    Int.MAX_VALUE
                                )
                            }
                        }
                }

            // Starts from an empty StickyNotification and is replaced through setSelectedCard when
            // the notification provider delivers a card.
            val selectedCard = remember { mutableStateOf(StickyNotification()) }

            val stickyNoteRepository = standalone.viewModel.stickyNoteRepository
            // Remembered so the same setter instance is handed to the provider on every
            // recomposition.
            val setSelectedCard = remember {
                { updatedCard: StickyNotification ->
                    selectedCard.value = updatedCard
                }
            }
            rememberReactionNotificationDataProvider(
                stickyNoteRepository,
                setSelectedCard
            )()

                        // The toast appears only when the selected card's stickyId equals the id
                        // of a sticky in stickyList.
                        val notification = stickyList.find { it.id == selectedCard.value.stickyId}
                        if (notification != null) {
                            TrackImpressionEvent(
                                pageName = "toast_notification",
                                panScope = standalone.analyticsLogger.getPanScope(),
                                entryPoint = "activity_board",
                            ) {
                                toastNotificationContent(
                                    this@Box,
                                    notification,
                                    selectedCard,
                                    standalone,
                                    lazyLayoutState,
                                    onSnapToListSticky, stickyList
                                )
                            }
                }
        }
    }
}
