/*
 * Loads a viewer's vibe from the repository and turns each successful result into canvas view
 * models, an RTM data source, header text, creator and follow updates, and state flows that other
 * code observes. `open` makes a main-thread coroutine scope with a `SupervisorJob` when no active
 * one exists and registers a stream-meta receiver. It then runs `load` and launches two collectors
 * that are given this instance. `load` saves the latest `PagingStrategy`, which `channelId`,
 * `liveStreamId` and `buildAnalyticsParams` read later. `close` cancels the scope, unregisters the
 * receiver and closes the current RTM source.
 */
package com.dorririx.libVibeViewerImp.concrete

import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import com.selrofen.dorririx.bff_models.consumption.vibes.PagingStrategy
import com.selrofen.dorririx.bff_models.consumption.vibes.ShapesInfo
import com.dorririx.lib_vibe_common_api.abstraction.VibeRtmDataSourceType
import com.dorririx.lib_vibe_common_api.data.CanvasBounds
import com.dorririx.lib_vibe_common_api.data.CanvasLoadState
import com.dorririx.lib_vibe_common_api.data.CanvasMediaState
import com.dorririx.lib_vibe_common_api.data.CanvasModel
import com.dorririx.lib_vibe_common_api.data.CanvasOptions
import com.dorririx.lib_vibe_common_api.data.CanvasSize
import com.dorririx.lib_vibe_common_api.data.Template
import com.dorririx.lib_vibe_common_api.scopes.VibeViewModelScope
import com.dorririx.login_api.LoggedInUserData
import iq.ViewerVibeRtmDataSource
import vibe.canvas.CanvasFactory
import hp.CanvasViewModel
import hp.FollowStatus
import hp.PlayerProgressListener
import hp.ReplaysHostMeta
import hp.RequestToJoinEvent
import hp.RequestToJoinViewRenderer
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmDataSource
import hp.RtmDataSourcePlaceholderFactory
import hp.VibeCanvasViewModel
import hp.VibeConfigDataSource
import hp.VibeDetails
import hp.VibeEventViewModel
import hp.VibeHeaderViewModel
import hq.VibeCardMapper
import com.dorririx.lib_vibe_common_api.data.VibeInitData
import kq.VibeViewerRepository
import lp.isRecording
import sp.ShapesRepository
import fq.MediaController
import fq.MediaEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.parametersOf
import py.FragmentFactories
import java.util.HashMap

/**
 * Calls on the nullable collaborators, `vibePlatformViewModel`, `loggedInUserData` and
 * `vibeEventViewModel`, go through safe calls, so a missing collaborator makes its update a no-op.
 */
internal class ViewerVibeConfigDataSource(private val vibeCanvasViewModel: VibeCanvasViewModel,
                                          private val vibeViewerRepository: VibeViewerRepository,
                                          private val vibeInitData: VibeInitData,
                                          private val canvasFactory: CanvasFactory<CanvasViewModel>,
                                          private val mediaController: MediaController,
                                          private val mediaEventListener: MediaEventListener,
                                          private val vibeRTMDataSourcePlaceholderFactory: RtmDataSourcePlaceholderFactory,
                                          private val vibeHeaderViewModel: VibeHeaderViewModel,
                                          private val vibePlatformViewModel: VibeDetails?,
                                          private val shapesRepository: ShapesRepository,
                                          private val vibeViewModelScope: VibeViewModelScope,
                                          private val playerProgressListener: PlayerProgressListener,
                                          private val replaysHostMeta: ReplaysHostMeta,
                                          private val loggedInUserData: LoggedInUserData?,
                                          private val vibeEventViewModel: VibeEventViewModel?): VibeConfigDataSource, KoinComponent{

    private var updateJob: Job? = null
    /**
     * Stays null until the first `open`, and every `coroutineScope?.launch` before that is
     * skipped, including the asynchronous RTM open.
     */
    var coroutineScope: CoroutineScope? = null
        private set
    /**
     * Read by `load` when it configures RTM; if this is still null there, an empty string is
     * passed, so `setSessionIdValue` has to run before `open` to reach the RTM config.
     */
    var sessionId: String? = null
        private set
    private var active = false
    /**
     * Replaced on every successful load result, and `close` closes only the most recent one.
     */
    private var rtmDataSource: RtmDataSource? = null
    private var streamId: String? = null
    /**
     * Null until the first successful fetch, so channel, stream and analytics values read from it
     * are absent until then.
     */
    private var streamInfo: PagingStrategy? = null
    private var shapesInfo: ShapesInfo? = null
    private var canvasModels: List<CanvasModel> ?= null
    private var userJoined:Boolean? = false

    /**
     * Each flow starts at null, which means no value has been produced yet.
     */
    private val requestToJoinFlow by lazy { MutableStateFlow<RequestToJoinViewRenderer?>(null) }
    private val triggerVideoStartFlow by lazy { MutableStateFlow<Boolean?>(null) }
    private val triggerVideoEndFlow by lazy { MutableStateFlow<Boolean?>(null) }
    private val streamStatusStateFlow by lazy { MutableStateFlow<StreamStatus?>(null) }
    private val streamMetaReceiver: StreamMetaReceiver by lazy { StreamMetaReceiver(this) }

    /**
     * One map is kept, filled and returned on every `buildAnalyticsParams` call, so keys written
     * earlier stay unless overwritten; `iid` is the only key that is ever removed.
     */
    private val queryParams = HashMap<String, String>()

    /**
     * Used as the template for streams without a live config: position 0, a single 720x1280 layout
     * at scale 1, bounds at the origin and default options.
     */
    private val defaultCanvasConfig = CanvasModel(Int.MIN_VALUE, 0,
        CanvasSize(Template.SINGLE, 720, 1280, 1),
        CanvasBounds(0, 0, 720, 1280),
        CanvasOptions(),
        true
    )

    override val vibeCardId: String?
        get() = vibeInitData.exploreTabSessionId

    override val vibeSourceId: String?
        get() = vibeInitData.sourceId

    override val videoStartState: StateFlow<Boolean?>
        get() = triggerVideoStartFlow

    override val streamStatusState: StateFlow<StreamStatus?>
        get() = streamStatusStateFlow

    override val vibeIdentifier: String?
        get() = vibeInitData.identifier

    override val vibeTitle: String?
        get() = vibeInitData.title

    override fun setSessionIdValue(vibeSessionId: String) {
        sessionId = vibeSessionId
    }

    override val requestToJoinState: StateFlow<RequestToJoinViewRenderer?>
        get() = requestToJoinFlow

    override val videoEndState: StateFlow<Boolean?>
        get() = triggerVideoEndFlow

    override val channelId: String?
        get() = streamInfo?.streamMeta?.channelId

    override val liveStreamId: String?
        get() = streamInfo?.streamMeta?.streamId

    /**
     * Returns the shared map itself, not a copy, so callers see later changes to it.
     */
    override fun buildAnalyticsParams(liveCardId: String?): MutableMap<String, String> {
        streamInfo?.streamMeta?.streamId?.let {
            queryParams["streamid"] = it
        }
        ((streamInfo?.streamMeta?.status?.name)?.let { streamStatus ->
            when (streamStatus.equals("done", ignoreCase = true)) {
                true -> "recorded"
                false -> streamStatus
            }
        })?.let { queryParams["stream_type"] = it }
        streamInfo?.creator?.id?.let {
            queryParams["creatorid"] = it
        }
        // Gives `true` for a non-anonymous user and `false` for an anonymous one. When there is no
        // user data, the safe call yields null and the value becomes the text `null`.
        queryParams["login_state"] = loggedInUserData?.let { !it.isAnonymousUser() }.toString()

        liveCardId?.let { queryParams["livecard_ID"] = it }

        vibeInitData.exploreTabSessionId?.let { queryParams["exploretab_sessionID"] = it }
        // iid is removed from the map when it is absent
        streamInfo?.analyticsMeta?.iid?.let { queryParams["iid"] = it } ?: queryParams.remove("iid")
        // Reflects the controller's mute state at the time of the call, not the state at load
        // time.
        queryParams["mute"] = mediaController.isMuted().toString()
        return queryParams
    }

    override suspend fun open() {
        // After `close` cancels the scope it is no longer active, so reopening builds a fresh
        // scope.
        if (coroutineScope == null || coroutineScope?.isActive != true) {
            coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }

        // Registered before `load` so the receiver is in place while the fetch runs.
        mediaEventListener.register(streamMetaReceiver)

        // `load` suspends until the repository flow completes, so the two collectors below start
        // only after that.
        load()
        coroutineScope?.launch {
            collectStreamStatus(this@ViewerVibeConfigDataSource)
        }
        coroutineScope?.launch {
            collectVideoState(this@ViewerVibeConfigDataSource)
        }
        // Clears any start or end signal left over from an earlier session.
        triggerVideoStartFlow.value = null
        triggerVideoEndFlow.value = null
    }

    /**
     * Returns true only when the init data has both a stream id and a mute flag; for example,
     * `muted = true` calls `setAudioEnabled(id, false)`.
     */
    private fun applyMuteState(vibeInitData: VibeInitData): Boolean {
        val streamId = vibeInitData.streamId ?: return false

        val shouldMute = vibeInitData.muted
        shouldMute?.let {
            mediaController.setAudioEnabled(streamId, !it)
            return true
        }

        return false
    }

    override suspend fun load() {

        val isMuted = applyMuteState(vibeInitData)

        // Each emission is handled in turn; `Error` and `Loading` leave all stored state as it
        // was.
        vibeViewerRepository.fetchVibe(vibeInitData).collect { result ->
            when (result) {
                is Result.Success -> {
                    streamInfo = result.data
                    val updatedStreamInfo = result.data
                    // A missing iid is stored here as the text "null". buildAnalyticsParams later
                    // replaces it with the raw value, or removes it when absent.
                    queryParams["iid"] = updatedStreamInfo.analyticsMeta?.iid.toString()

                    result.data.hostMeta?.let { replaysHostMeta.update(it) }
                    when (result.data.liveConfig) {
                        null -> {
                            // One default model is made per canvas content entry, and the entry
                            // itself is not read. Only the bounds take the video size, with 0 when
                            // it is missing: a 1080x1920 video gives bounds (0,0,1080,1920) while
                            // the size stays 720x1280.
                            val canvasModelsFlow= result.data.canvasContents?.mapIndexed { _, canvasContent ->
                                defaultCanvasConfig.copy(
                                    bounds = defaultCanvasConfig.bounds.copy(width = result.data.videoSize?.width ?: 0, height = result.data.videoSize?.height ?: 0)
                                )
                            }
                            canvasModels = canvasModelsFlow
                            canvasModels?.let { resetCanvases(it) }
                        }
                        else -> {
                            // Each live canvas gets its index as id and as fallback position, and
                            // missing layout values become 0 with template SINGLE. For example, a
                            // second canvas with no position and no layout gives id 1, position 1,
                            // and a 0x0 size at scale 0. Missing options default to false, volume
                            // comes from `ft_volume` with 0 as the default, and a missing
                            // visibility means not visible.
                            val canvasModels = result.data.liveConfig?.canvases?.mapIndexed { i, canvasConfig ->
                                CanvasModel(
                                    i,
                                    canvasConfig.position ?: i,
                                    CanvasSize(
                                        canvasConfig.layout?.template ?: Template.SINGLE,
                                        canvasConfig.layout?.width ?: 0,
                                        canvasConfig.layout?.height ?: 0,
                                        canvasConfig.layout?.scale ?: 0),
                                    CanvasBounds(
                                        canvasConfig.layout?.x ?: 0,
                                        canvasConfig.layout?.y ?: 0,
                                        canvasConfig.layout?.width ?: 0,
                                        canvasConfig.layout?.height ?: 0),
                                    CanvasOptions(
                                        canvasConfig.options?.muted ?: false,
                                        canvasConfig.options?.audioOnly ?: false,
                                        canvasConfig.options?.getInt("ft_volume", 0)),
                                    canvasConfig.visibility?.visible ?: false
                                )
                            }

                            // Set only on this branch, so a result without a live config keeps the
                            // earlier shapes info.
                            val liveShapesInfo  = result.data.liveConfig?.shapesInfo
                            shapesInfo = liveShapesInfo

                            canvasModels?.let { resetCanvases(it) }
                        }
                    }
                    // Passes the session id, or an empty string when none has been set.
                    streamInfo?.let { applyStreamInfo(sessionId ?: "", it) }

                    refreshHeader()
                }

                is Result.Error -> {
                }

                is Result.Loading -> {
                }
            }
        }
    }

    /**
     * Cancels any pending update job before replacing the whole canvas list.
     */
    private fun resetCanvases(canvasModels: List<CanvasModel>) {
        updateJob?.cancel()
        updateListOfCanvasViewModel(canvasModels)
    }

    /**
     * Opens RTM first, then publishes the stream status, host meta, creator, request-to-join
     * renderer, join event and follow state, all from this same stream info.
     */
    private fun applyStreamInfo(vibeSessionId: String, streamInfo: PagingStrategy?) {
        streamInfo?.let {
            val streamStatus = streamInfo.streamMeta?.status
            openRTMDataSource(vibeSessionId, streamStatus)

            streamStatusStateFlow.value = streamInfo.streamMeta?.status
            streamInfo.hostMeta?.let { replaysHostMeta.update(it) }
            vibePlatformViewModel?.creatorViewModel?.update(streamInfo.creator?.name, streamInfo.creator?.imageUrl)

            updateRequestToJoinViewRendererFlow()
            updateEventFlow()
            updateVibeCard()
        }
    }

    private fun openRTMDataSource(vibeSessionId: String?, streamStatus: StreamStatus?) {
        // `isRecording` decides the source type; a null status counts as not recording and gets
        // the live viewer source.
        rtmDataSource = when (streamStatus?.isRecording() == true) {
            true -> vibeRTMDataSourcePlaceholderFactory.create(
                VibeRtmDataSourceType.VIEWER_RECORDING.type,
                FragmentFactories.recordingSource(vibeInitData)
            )
            else -> vibeRTMDataSourcePlaceholderFactory.create(VibeRtmDataSourceType.VIEWER_LIVE.type)
        }
        (rtmDataSource as ViewerVibeRtmDataSource).setConfig(streamInfo?.let { it1 -> VibeCardMapper.rtmInfo(it1, vibeSessionId) })

        // The open runs asynchronously in the data source's scope, and it is cancelled if `close`
        // cancels that scope first.
        coroutineScope?.launch {
            rtmDataSource?.open()
        }
    }

    /**
     * Saves the shapes one at a time, in list order, and does nothing when there is no shapes info
     * or shape list.
     */
    private suspend fun saveShapeInfo(){
        shapesInfo?.shapes?.forEach {
            shapesRepository.save(it)
        }
    }

    /**
     * Skips the call once a previous call stored true. A null result, for example when there is no
     * platform view model, leaves it open to run again later.
     */
    private suspend fun startUserJoinedApi(){
        if(userJoined == true)
            return
        userJoined = vibePlatformViewModel?.userJoinedApi?.notifyJoined(streamInfo?.streamMeta?.channelId,streamInfo?.streamMeta?.streamId,"lst")
    }

    /**
     * Cancelling the scope stops the collectors and any RTM open still pending, and the current
     * RTM source is then closed directly.
     */
    override suspend fun close() {
        active = false
        mediaEventListener.unregister(streamMetaReceiver)
        coroutineScope?.cancel()
        rtmDataSource?.close()
        canvasModels = null
    }

    /**
     * Null stream meta clears the header title, description and start time instead of skipping the
     * update.
     */
    private fun refreshHeader() {
        val streamMeta = streamInfo?.streamMeta
        vibeHeaderViewModel.updateHeader(streamMeta?.title, streamMeta?.description)
        vibeHeaderViewModel.updateStartTime(streamMeta?.startedAt)
    }

    /**
     * Builds one canvas view model per model index, passing the whole list, the index, this data
     * source, the initial load state and the stream mode. It resolves the model from the
     * view-model scope's own Koin scope when it has one, and from the root scope otherwise. Each
     * model is wrapped by `canvasFactory`, and the resulting list replaces the canvases already
     * set.
     */
    private fun updateListOfCanvasViewModel(canvasModels: List<CanvasModel>) {
        val mode = streamInfo?.streamMeta?.mode

        val canvasViewModels: List<CanvasViewModel> = canvasModels.mapIndexed { index, _ ->
            val initialChannelState = when (canvasModels[index].options.autoLoad) {
                true -> CanvasLoadState.Loaded(
                    false,
                    MutableStateFlow(CanvasMediaState.Unknown)
                )
                else -> CanvasLoadState.Empty
            }

            val scope = if (vibeViewModelScope is KoinScopeComponent) {
                vibeViewModelScope.scope
            } else {
                vibeViewModelScope.getKoin().scopeRegistry.rootScope
            }
            val canvasViewModel = scope.get<CanvasViewModel>(
                parameters = {
                    parametersOf(canvasModels, index, this, initialChannelState, mode)
                }
            )


            canvasFactory.create(canvasViewModel)
        }

        vibeCanvasViewModel.setCanvases(canvasViewModels)
    }

    private fun updateRequestToJoinViewRendererFlow() {

        // The renderer flow changes only when the mapper returns a shape; otherwise the previous
        // renderer stays published.
        val shape = VibeCardMapper.requestToJoinInfo(streamInfo, streamInfo?.streamMeta?.mode)
        shape?.let {
            val scope = if (vibeViewModelScope is KoinScopeComponent) {
                vibeViewModelScope.scope
            } else {
                vibeViewModelScope.getKoin().scopeRegistry.rootScope
            }
            val requestRenderer =
                scope.get<RequestToJoinViewRenderer>(parameters = { parametersOf(it) })
            requestToJoinFlow.value = requestRenderer
        }
    }


    /**
     * Sends the creator id, handle and name with the stream id, each of which may be null; nothing
     * is sent without a platform view model.
     */
    private fun updateEventFlow() =
        vibePlatformViewModel?.requestToJoinEvents?.send(RequestToJoinEvent(streamInfo?.creator?.id, streamInfo?.creator?.handle, streamInfo?.creator?.name, streamInfo?.streamMeta?.streamId))


    /**
     * Pushes follow state tagged `VibeCard`, treating an unknown follow flag as not followed.
     */
    private fun updateVibeCard(){
        vibePlatformViewModel?.followViewModel?.update(
            FollowStatus(
                streamInfo?.creator?.id,
                streamInfo?.streamMeta?.streamId,
                "VibeCard",
                streamInfo?.streamMeta?.channelId,
                streamInfo?.creator?.isFollowed ?: false
            )
        )
    }

}
