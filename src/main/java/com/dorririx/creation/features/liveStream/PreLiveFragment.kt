package com.dorririx.creation.features.liveStream

import analytics.AnalyticsManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.selrofen.dorririx.bff_models.widgets.WidgetFetchRequest
import com.selrofen.dorririx.bff_models.widgets.WidgetRequest
import com.dorririx.creation.features.liveStream.view.ShapeItem
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.presentation.compose.pages.schedule.SType
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleEvent
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleItem
import com.dorririx.creation.presentation.compose.pages.schedule.ScheduleManager
import com.dorririx.creation.util.kotlinExtensions.MoshiJsonUtils
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_vibe_ui.kmp.analytics.local
import com.dorririx.lib_vibe_ui.kmp.analytics.provide
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.libPreference.sharedPref.SharedPrefHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import requests.RequestOptions
import widgets.WidgetsViewModel

class PreLiveFragment : BaseFragment() {

    /**
     * All four view models are scoped to the parent fragment, so this fragment must be nested;
     * requireParentFragment throws otherwise. State is shared with sibling fragments of the same
     * parent.
     */
    private val preLiveVM by viewModels<PreLiveVM>({ requireParentFragment() })
    private val scheduleVM by viewModels<ScheduleVM>({ requireParentFragment() })
    private val creationStreamVM by viewModels<CreationStreamVM>({ requireParentFragment() })
    private val liveEnhancementVM by viewModels<LiveEnhancementVM>({ requireParentFragment() })
    /**
     * Starts as an empty ScheduleInfoView so the first collect below begins observing schedules.
     */
    private val stateFlow = MutableStateFlow<PreLiveFragmentStates>(
        PreLiveFragmentStates.ScheduleInfoView(
            scheduleList = emptyList(),
            scheduleListener = null,
            onBackClick = { activity?.onBackPressed() }
        )
    )

    /**
     * Lazy because the context and the parent-scoped view models are only available once the
     * fragment is attached.
     */
    private val scheduleManager by lazy {
        ScheduleManager(
            context,
            scheduleVM,
            preLiveVM.getUserId()
        )
    }

    private val widgetsViewModel by lazy {
        preLiveVM.getWidgetScope().get<WidgetsViewModel>()
    }

    /**
     * Every shape must carry id, title, thumb and url; a null in any of them throws and stops the
     * fetch. Each thumb is stored in preferences before its item is built.
     */
    private fun fetchLatestShapes() = lifecycleScope.launch {
        val shapes = scheduleVM.getAllShapes()?.data
        shapes?.list?.let {
            it.mapTo(ArrayList()) { shape ->
                SharedPrefHelper.setShapeValue(shape.id!!, shape.thumb!!)
                ShapeItem(shape.id!!, shape.title!!, shape.thumb!!, shape.url!!, true)
            }.let { models ->
                when (val state = stateFlow.value) {
                    is PreLiveFragmentStates.ShapeSelectionView -> {
                        stateFlow.value = state.copy(vibeSelectionData = state.vibeSelectionData.copy(shapeList = models))
                    }
                    is PreLiveFragmentStates.CreatorWidgetsView -> {
                        stateFlow.value = state.copy(vibeSelectionData = state.vibeSelectionData.copy(shapeList = models))
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                val manager = provide(analyticsManager)
                CompositionLocalProvider(local provides manager) {
                    PreLiveFragmentContent(this@PreLiveFragment)
                }
            }
        }.also {
            // The logger and path parser are set before the collector below can trigger
            // fetchSchedule.
            scheduleVM.analyticsLogger = preLiveVM.getAnalyticsLogger()
            scheduleVM.pathParser = preLiveVM.getPathParser()
            lifecycleScope.launch {
                // Each job starts at most once for the fragment's lifetime. Shapes are not fetched
                // again when a later selection state appears.
                var scheduleJob: Job? = null
                var shapesJob: Job? = null
                // Schedules are observed once the list is shown; shapes are fetched once a selection state appears.
                stateFlow.collect { state ->
                    if (state is PreLiveFragmentStates.ScheduleInfoView) {
                        if (scheduleJob == null) {
                            scheduleJob = scheduleFetchObservers()
                        }
                    } else if (shapesJob == null) {
                        shapesJob = fetchLatestShapes()
                    }
                }
            }
        }
    }

    private val analyticsManager: AnalyticsManager by lazy {
        AnalyticsManagerInitializer()
    }

    private suspend fun updateSchedulePanelUI(model: List<ScheduledModel>) {
        val scheduleItemClicked: (ScheduleEvent) -> Unit = {
            when (it.getKey()) {
                "go_live" -> {
                    // Events without an index are ignored. The start is logged for whatever model
                    // sits at the index, even when it is not upcoming and the state does not
                    // change.
                    it.index?.let { index ->
                        switchToShapeSelectionState(index)
                        creationStreamVM.getLogger()?.logStartLive(scheduleVM.getScheduleAt(index)?.streamId)
                    }
                }
                "resume_live" -> {
                    it.index?.let { index ->
                        (scheduleVM.getScheduleAt(index) as? ScheduleOngoingModel)?.let {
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
        // Each item is serialised to JSON, so the list is built off the main thread.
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

    private fun scheduleFetchObservers(): Job {
        scheduleVM.fetchSchedule()
        return lifecycleScope.launch {
            scheduleVM.schedules.collect {
                updateSchedulePanelUI(it)
            }
        }
    }

    private fun switchToShapeSelectionState(index: Int) {
        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.let {
            stateFlow.value = PreLiveFragmentStates.ShapeSelectionView(
                vibeSelectionData = PreLiveFragmentStates.VibeSelectionData(
                    index = index,
                    sHeader = it.getType(),
                    sSubHeader = it.getDesc().orEmpty(),
                    camera = { context ->
                        VibeProvider(preLiveVM.getInstance(), context).createView() as View
                    },
                    shapeList = emptyList(),
                    selectShapeButtonClick = { id ->
                        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.copy(message = id)?.let {
                            scheduleManager.updateScheduleItem(it)
                            creationStreamVM.getLogger()?.logShapeSelection(id, it.getStreamId(), !liveEnhancementVM.isMulticast(), liveEnhancementVM.getPlaybackState(), liveEnhancementVM.getHostId(), liveEnhancementVM.getChannelId(), liveEnhancementVM.getCoHosts())

                        }
                    },
                    topHeaderClosedClick = {
                        stateFlow.value = PreLiveFragmentStates.ScheduleInfoView(
                            scheduleList = emptyList(),
                            scheduleListener = null,
                            onBackClick = { activity?.onBackPressed() }
                        )
                    }
                )
            )
        }
    }

    private fun switchToCreatorWidgetsView(index: Int) {
        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.let {
            stateFlow.value = PreLiveFragmentStates.CreatorWidgetsView(
                vibeSelectionData = PreLiveFragmentStates.VibeSelectionData(
                    index = index,
                    sHeader = it.getType(),
                    sSubHeader = it.getDesc().orEmpty(),
                    camera = { context ->
                        VibeProvider(preLiveVM.getInstance(), context).createView() as View
                    },
                    shapeList = emptyList(),
                    selectShapeButtonClick = { id ->
                        (scheduleVM.getScheduleAt(index) as? ScheduleUpcomingModel)?.copy(message = id)?.let {
                            scheduleManager.updateScheduleItem(it)
                            creationStreamVM.getLogger()?.logShapeSelection(id, it.getStreamId(), !liveEnhancementVM.isMulticast(), liveEnhancementVM.getPlaybackState(), liveEnhancementVM.getHostId(), liveEnhancementVM.getChannelId(), liveEnhancementVM.getCoHosts())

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
                        model.creatorWidgets
                    }
                    is ScheduleOngoingModel -> {
                        model.creatorWidgets
                    }
                    else -> CreatorWidgets(null, null, null)
                },
                saveDetailsClickListener = {
                    val options = RequestOptions(null)
                    val req = WidgetRequest.Builder(
                        channelId = scheduleVM.getScheduleAt(index)?.channelId,
                        streamId = scheduleVM.getScheduleAt(index)?.streamId,
                        widgetList = it.toMutableList()
                    ).build()
                    if ((scheduleVM.getScheduleAt(index) as ScheduleUpcomingModel).creatorWidgets != null)
                        widgetsViewModel.updateWidgets(options, req)
                    else
                        widgetsViewModel.createWidgets(options, req)
                },
                enhancementListener = {
                    val options = RequestOptions(null)
                    val widgetsRequest = WidgetFetchRequest.Builder(it).build()
                    widgetsViewModel.getWidgetFlow(options, widgetsRequest)
                }
            )
        }
    }

    private fun buildScheduleItemsList(model: List<ScheduledModel>): List<Pair<ScheduleItem, String>> {
        return ArrayList<ScheduleItem>().apply {
           // Shows an ADD tile while fewer than the configured maximum are UPCOMING or LIVE, and a
           // MAX tile otherwise. With a max of 3, two UPCOMING plus one LIVE gives 3, which is not
           // below 3, so MAX is shown.
           when(model.filter { it.getTag() == "UPCOMING" || it.getTag() == "LIVE" }.size < CreationConfig.get().getLiveConfig().getMaxCount()) {
               true -> {
                   // The list is still empty here, so the tile's id is 0.
                   add(
                       ScheduleItem(
                           type = SType.ADD,
                           model = null,
                           id = size
                       )
                   )
               }
               else -> {
                   add(
                       ScheduleItem(
                           type = SType.MAX,
                           model = null,
                           id = size
                       )
                   )
               }
           }
            // Ids restart at 0 per model index, so the first schedule shares id 0 with the tile.
            model.mapIndexedTo(ArrayList<ScheduleItem>()) { i, it ->
                ScheduleItem(type = SType.ITEM, model = it, id = i)
            }.let {
                addAll(it)
            }

        }.let { list ->
            return list.map {
                // The second value is the model's JSON, or empty for the tile.
                it to (it.model?.let {
                    MoshiJsonUtils.toJsonString(ScheduledModel::class.java, it, LiveStreamUtils.getLiveTitle())
                }.orEmpty())
            }
        }
    }

    companion object {
        fun newInstance() = PreLiveFragment()
    }
}
