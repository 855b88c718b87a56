/*
 * Drives a pre-live screen that moves between a schedule list, a shape selection view and a
 * creator widgets view. All three are held as one PreLiveFragmentStates value in stateFlow, which
 * a Compose page renders. A collector started in onCreateView watches that flow: the list state
 * starts schedule observation once, and each schedules emission rebuilds the list. Any other state
 * triggers a shape fetch that fills shapeList in place. Taps on list rows are routed by event key
 * to state switches, ScheduleManager calls and stream logging, and the view models come from the
 * parent fragment, so their data is shared with it.
 */
package com.dorririx.creation.features.liveStream

import analytics.core.EventDao
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.creator.widget.CreatorWidgetPostInitData
import com.selrofen.dorririx.bff_models.widgets.WidgetSuggestionPostModel
import com.selrofen.dorririx.bff_models.widgets.WidgetsPostModel
import com.dorririx.creation.features.liveStream.view.ShapeItem
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.presentation.compose.pages.schedule.PreLiveFragmentComposable
import com.dorririx.creation.presentation.compose.pages.schedule.SType
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleEvent
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleItem
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleManager
import com.dorririx.creation.util.kotlinExtensions.MoshiJsonUtils
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_analytics.LocalAnalyticsManager
import com.dorririx.lib_vibe_ui.kmp.analytics.rememberAnalyticsManager
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import creatorwidgets.CreatorWidgetsViewModel

/**
 * Must be added as a child fragment, because its view models and scheduleManager resolve
 * requireParentFragment or parentFragment.
 */
class PreLiveFragment : BaseFragment() {

    /**
     * Scoped to the parent fragment through requireParentFragment, so these instances outlive this
     * fragment's view and are the ones the parent fragment holds as owner.
     */
    private val preLiveVM by viewModels<PreLiveVM>({ requireParentFragment() })
    private val scheduleVM by viewModels<ScheduleVM>({ requireParentFragment() })
    private val creationStreamVM by viewModels<CreationStreamVM>({ requireParentFragment() })
    private val liveEnhancementVM by viewModels<LiveEnhancementViewModel>({ requireParentFragment() })
    /**
     * Lives on the fragment rather than the view, so it survives view recreation; a rebuilt view's
     * collector receives whatever state was left, not necessarily this initial list.
     */
    private val stateFlow = MutableStateFlow<PreLiveFragmentStates>(
        PreLiveFragmentStates.ScheduleInfoView(
            scheduleList = emptyList(),
            scheduleListener = null,
            onBackClick = { activity?.onBackPressed() }
        )
    )

    /**
     * Built on first use, which is the first tap that needs it; actions stays null when the parent
     * is not a StreamCameraFragment.
     */
    private val scheduleManager by lazy {
        ScheduleManager(
            context,
            scheduleVM,
            preLiveVM.getUserId()
        ).apply {
            host = parentFragment
            actions = (parentFragment as? StreamCameraFragment)?.getStreamListener()?.scheduleListener
        }
    }

    private val widgetsViewModel by lazy {
        // Resolved from preLiveVM's Koin scope on first use, not through viewModels.
        preLiveVM.widgetScope.get<CreatorWidgetsViewModel>()
    }

    /**
     * Every shape must carry id, title, thumb and url; a null in any of them stops the
     * fetch. Each thumb is stored in preferences before its item is built.
     */
    private fun fetchLatestShapes() = lifecycleScope.launch {
        // A null data or list ends the coroutine without touching stateFlow.
        val shapes = scheduleVM.getAllShapes()?.data
        shapes?.list?.let {
            it.mapTo(ArrayList()) { shape ->
                val id = shape.id ?: return@launch
                val thumb = shape.thumb ?: return@launch
                // Keyed by shape id; thumbs written for earlier shapes stay stored even when a
                // later shape's null title or url ends the fetch.
                DorririxPrefs.putString(id, thumb)
                ShapeItem(id, shape.title ?: return@launch, thumb, shape.url ?: return@launch, true)
            }.let { models ->
                when (val state = stateFlow.value) {
                    is PreLiveFragmentStates.ShapeSelectionView -> {
                        // The result lands only if a selection view is still showing. If the user
                        // went back to the list first, the else branch drops it, because the job
                        // is not cancelled when shapesJob is reset.
                        stateFlow.value = state.copy(vibeSelectionData = state.vibeSelectionData.copy(shapeList = models))
                    }
                    is PreLiveFragmentStates.CreatorWidgetsView -> {
                        stateFlow.value = state.copy(vibeSelectionData = state.vibeSelectionData.copy(shapeList = models))
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Wraps analyticsManager, which is created lazily here on first composition, and
                // exposes it to the page through LocalAnalyticsManager.
                val manager = rememberAnalyticsManager(analyticsManager)
                CompositionLocalProvider(LocalAnalyticsManager provides manager) {
                    PreLiveFragmentComposable(stateFlow, preLiveVM.pathParser)
                }
            }
        }.also {
            // Copied onto scheduleVM before the collector below can start scheduleFetchObservers,
            // so the first fetch and its logging see them.
            scheduleVM.analyticsLogger = preLiveVM.analyticsLogger
            scheduleVM.pathParser = preLiveVM.pathParser
            // Tied to the view lifecycle, so on view recreation both job markers start as null
            // again. Schedule observation restarts only once a list state is seen, and a leftover
            // selection state first triggers a new shape fetch.
            viewLifecycleOwner.lifecycleScope.launch {
                // The schedule job starts at most once for the view's lifetime. Shapes are fetched
                // again when a selection state follows the schedule list.
                var scheduleJob: Job? = null
                var shapesJob: Job? = null
                // Schedules are observed once the list is shown; shapes are fetched once a selection state appears.
                stateFlow.collect { state ->
                    if (state is PreLiveFragmentStates.ScheduleInfoView) {
                        shapesJob = null
                        if (scheduleJob == null) {
                            scheduleJob = scheduleFetchObservers()
                        }
                    } else if (shapesJob == null) {
                        // Example: the list shows, then ShapeSelectionView fetches shapes; going
                        // back to the list clears shapesJob, and a later CreatorWidgetsView
                        // fetches again.
                        shapesJob = fetchLatestShapes()
                    }
                }
            }
        }
    }

    private val analyticsManager: EventDao by lazy {
        PreLiveAnalyticsManagerProvider()
    }

    /**
     * Each schedules emission replaces the whole state with a fresh list view, even while a
     * selection or widgets view is on screen.
     */
    private suspend fun updateSchedulePanelUI(model: List<ScheduledModel>) {
        // Unknown keys are ignored, and so are index-based keys whose index is null.
        val scheduleItemClicked: (ScheduleEvent) -> Unit = {
            when (it.getKey()) {
                "go_live" -> {
                    it.index?.let { index ->
                        switchToShapeSelectionState(index)
                        // Logs the start even when the row is not an upcoming schedule and the
                        // switch above leaves the state unchanged; streamId may be null.
                        creationStreamVM.getLogger()?.logStartLive(scheduleVM.getScheduleAt(index)?.streamId)
                    }
                }
                "resume_live" -> {
                    it.index?.let { index ->
                        (scheduleVM.getScheduleAt(index) as? ScheduleOngoingModel)?.let {
                            // Only an ongoing schedule is resumed, and the model is passed on with
                            // no field changed.
                            scheduleManager.updateScheduleItem(it)
                            creationStreamVM.getLogger()?.logResumeLive(scheduleVM.getScheduleAt(index)?.streamId)
                        }
                    }
                }
                "schedule" -> {
                    scheduleManager.onScheduleToggleV2()
                }
                "three_dot" -> {
                    scheduleManager.onThreeDot(it.payload, it.index)
                }
                "creator_widgets" -> {
                    it.index?.let {
                        switchToCreatorWidgetsView(it)
                    }
                }
            }
        }
        // Built off the main thread because every row is serialized to JSON; the assignment below
        // runs back on the lifecycle scope's dispatcher.
        val list = withContext(Dispatchers.IO) {
            buildScheduleItemsList(model)
        }
        stateFlow.value = PreLiveFragmentStates.ScheduleInfoView(
            scheduleList = list,
            scheduleListener = scheduleItemClicked,
            onBackClick = {
                activity?.onBackPressed()
            }
        )
    }

    /**
     * Requests a fresh fetch before subscribing. It returns the collecting job so onCreateView can
     * tell that observation has started.
     */
    private fun scheduleFetchObservers(): Job {
        scheduleVM.fetchSchedule()
        return viewLifecycleOwner.lifecycleScope.launch {
            scheduleVM.schedules.collect {
                updateSchedulePanelUI(it)
            }
        }
    }

    /**
     * Does nothing unless the row at index is an upcoming schedule.
     */
    private fun switchToShapeSelectionState(index: Int) {
        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.let {
            // Captured now so closing the header restores this list and listener without waiting
            // for another schedules emission; if the state is not a list view, the restored list
            // is empty.
            val scheduleState = stateFlow.value as? PreLiveFragmentStates.ScheduleInfoView
            // The camera lambda ignores its context argument and wraps preLiveVM.getInstance() in
            // a new VibeCameraController on each call, casting its value to View.
            stateFlow.value = PreLiveFragmentStates.ShapeSelectionView(
                vibeSelectionData = PreLiveFragmentStates.VibeSelectionData(
                    index = index,
                    sHeader = it.type,
                    sSubHeader = it.desc.orEmpty(),
                    camera = { context ->
                        VibeCameraController(preLiveVM.getInstance()).value as View
                    },
                    shapeList = emptyList(),
                    selectShapeButtonClick = { id ->
                        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.copy(shapeID = id)?.let {
                            // The schedule is read again at tap time and copied with the chosen
                            // shape id before being handed to scheduleManager.
                            scheduleManager.updateScheduleItem(it)
                            // The third argument is the negation of isMicEnabled; the other values
                            // are the enhancement settings current at tap time.
                            creationStreamVM.getLogger()?.logShapeSelection(id, it.streamId, !liveEnhancementVM.isMicEnabled(), liveEnhancementVM.getFlipState(), liveEnhancementVM.selectedFilter, liveEnhancementVM.selectedEffect, liveEnhancementVM.selectedBackground)

                        }
                    },
                    topHeaderClosedClick = {
                        stateFlow.value = PreLiveFragmentStates.ScheduleInfoView(
                            scheduleList = scheduleState?.scheduleList.orEmpty(),
                            scheduleListener = scheduleState?.scheduleListener,
                            onBackClick = { activity?.onBackPressed() }
                        )
                    }
                )
            )
        }
    }

    /**
     * Follows the same entry rule and shape handling as the shape selection switch, and adds
     * widget data. Saving sends the new widget list under the schedule's channel and stream ids.
     * It calls updateWidgetData when the upcoming schedule already has creatorWidgets and
     * saveWidgetData otherwise, and enhancementListener requests suggestions built from its input.
     * Closing returns to an empty list view with no listener; because scheduleJob is already
     * running, rows reappear only on the next schedules emission.
     */
    private fun switchToCreatorWidgetsView(index: Int) {
        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.let {
            stateFlow.value = PreLiveFragmentStates.CreatorWidgetsView(
                vibeSelectionData = PreLiveFragmentStates.VibeSelectionData(
                    index = index,
                    sHeader = it.type,
                    sSubHeader = it.desc.orEmpty(),
                    camera = { context ->
                        VibeCameraController(preLiveVM.getInstance()).value as View
                    },
                    shapeList = emptyList(),
                    selectShapeButtonClick = { id ->
                        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.copy(shapeID = id)?.let {
                            scheduleManager.updateScheduleItem(it)
                            creationStreamVM.getLogger()?.logShapeSelection(id, it.streamId, !liveEnhancementVM.isMicEnabled(), liveEnhancementVM.getFlipState(), liveEnhancementVM.selectedFilter, liveEnhancementVM.selectedEffect, liveEnhancementVM.selectedBackground)

                        }
                    },
                    topHeaderClosedClick = {
                        stateFlow.value = PreLiveFragmentStates.ScheduleInfoView(
                            scheduleList = emptyList(),
                            scheduleListener = null,
                            onBackClick = { activity?.onBackPressed() }
                        )
                    }
                ),
                creatorWidgets = when(val model = scheduleVM.getScheduleAt(index)) {
                    is ScheduleUpcomingModel -> {
                        // Widgets come from the schedule read at build time; a model that is
                        // neither upcoming nor ongoing gets a CreatorWidgets built from three
                        // nulls.
                        model.creatorWidgets
                    }
                    is ScheduleOngoingModel -> {
                        model.creatorWidgets
                    }
                    else -> CreatorWidgets(null, null, null)
                },
                saveDetailsClickListener = {
                    val options = CreatorWidgetPostInitData(null)
                    val req = WidgetsPostModel.Builder(
                        channelId = scheduleVM.getScheduleAt(index)?.channelId,
                        streamId = scheduleVM.getScheduleAt(index)?.streamId,
                        widgets = it.toMutableList()
                    ).build()
                    if ((scheduleVM.getScheduleAt(index) as ScheduleUpcomingModel).creatorWidgets != null)
                        widgetsViewModel.updateWidgetData(options, req)
                    else
                        widgetsViewModel.saveWidgetData(options, req)
                },
                enhancementListener = {
                    val options = CreatorWidgetPostInitData(null)
                    val widgetsRequest = WidgetSuggestionPostModel.Builder(it).build()
                    widgetsViewModel.fetchWidgetSuggestionsData(options, widgetsRequest)
                }
            )
        }
    }

    /**
     * The first row is always a tile, ADD or MAX, followed by one ITEM per model in input order,
     * whatever the model's tag.
     */
    private fun buildScheduleItemsList(model: List<ScheduledModel>): List<Pair<ScheduleItem, String>> {
        return ArrayList<ScheduleItem>().apply {
           // Only UPCOMING and LIVE tags count toward the limit. Example: with maxScheduleAllow 3
           // and tags UPCOMING, LIVE, ENDED, the count is 2, so an ADD tile is added, followed by
           // three ITEM rows.
           when(model.filter { it.tag == "UPCOMING" || it.tag == "LIVE" }.size < CreationConfig.featureConfig.liveStreamConfig.maxScheduleAllow) {
               true -> {
                   // identifier = size is 0 here because the list is still empty.
                   add(
                       ScheduleItem(
                           type = SType.ADD,
                           scheduledModel = null,
                           identifier = size
                       )
                   )
               }
               else -> {
                   add(
                       ScheduleItem(
                           type = SType.MAX,
                           scheduledModel = null,
                           identifier = size
                       )
                   )
               }
           }
            // ITEM identifiers are each model's index in model, starting at 0, so the first ITEM
            // shares identifier 0 with the tile while sitting at list position 1.
            model.mapIndexedTo(ArrayList<ScheduleItem>()) { i, it ->
                ScheduleItem(type = SType.ITEM, scheduledModel = it, identifier = i)
            }.let {
                addAll(it)
            }

        }.let { list ->
            return list.map {
                // The second value is the model's JSON, or empty for the tile.
                it to (it.scheduledModel?.let {
                    MoshiJsonUtils.toJsonString(ScheduledModel::class.java, it, LiveStreamUtils.getScheduleTypeAdapter())
                }.orEmpty())
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; everything the fragment needs comes from its parent's view models.
         */
        fun newInstance() = PreLiveFragment()
    }
}
