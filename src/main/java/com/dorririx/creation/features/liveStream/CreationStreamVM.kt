/*
 * Runs the creator side of a live stream. initLiveStream turns a StreamInitModel into a
 * CreationLiveSession, and later calls pass RTC settings, RTM channel attributes, channel messages
 * and peer messages through that session. Stream-level server calls (init, AV, dual cam, block,
 * exit) go to a separate CreationStreamRepositoryImpl. Until initLiveStream runs, liveSession is
 * null, so session-backed methods return null, false or do nothing. The AV and dual-cam toggles
 * share streamMutex and set streamMode ("nm", "av", "dc"), which updateOwnInfo reads when it
 * publishes the "hinf_<rtcUuid>" host attribute; view counts go to the ViewCountRDS and
 * FanBoardRDS built for owners.
 */
package com.dorririx.creation.features.liveStream

import android.app.Activity
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.auth.DefaultHeadersProvider
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.live.data.CreationLiveRepository
import com.dorririx.core.live.data.remoteDataSources.FanBoardRDS
import com.dorririx.core.live.data.remoteDataSources.ViewCountRDS
import com.dorririx.core.rtmmodel.AmaReportRtm
import com.dorririx.core.rtmmodel.AmaReportRtmData
import com.dorririx.core.rtmmodel.AmaResponseRtm
import com.dorririx.core.rtmmodel.AmaResponseRtmData
import com.dorririx.core.rtmmodel.AmaToggleData
import com.dorririx.core.rtmmodel.AlraRexData
import com.dorririx.core.rtmmodel.DeleteCommentRtm
import com.dorririx.core.rtmmodel.DeleteCommentRtmData
import com.dorririx.core.rtmmodel.KillStreamCommentRtm
import com.dorririx.core.rtmmodel.KillStreamRtmData
import com.dorririx.core.rtmmodel.LiveCountRtm
import com.dorririx.core.rtmmodel.LiveCountRtmData
import com.dorririx.core.rtmmodel.MulticastHostData
import com.dorririx.core.rtmmodel.MuteRtm
import com.dorririx.core.rtmmodel.MuteRtmData
import com.dorririx.core.rtmmodel.PollMessageData
import com.dorririx.core.rtmmodel.PollRtm
import com.dorririx.core.rtmmodel.RequestBoardData
import com.dorririx.core.rtmmodel.TopFanRtm
import com.dorririx.core.rtmmodel.TopFanRtmData
import com.dorririx.core.rtmmodel.UserBlockRtm
import com.dorririx.core.rtmmodel.UserBlockRtmData
import com.dorririx.core.rtmmodel.UserMeta
import com.dorririx.common.network.RemoteDataSourceImpl
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.creationactions.CreationAction
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.creation.features.liveStream.qna.PollCreatorLogger
import com.dorririx.creation.features.liveStream.qna.PollEntity
import com.dorririx.creation.features.utils.createLiveUserData
import com.dorririx.creation.fragments.RenderFragment
import com.dorririx.creation.presentation.viewmodels.StreamingPlayerVM
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.ConnectionStateEvent
import com.dorririx.dorririx_core_live.di.CoreLiveComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.dorririx_live_ui.datalayer.models.LiveLayoutMeta
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import com.dorririx.platform.live.page.presentation.fragment.LiveEventsLoggerProvider
import datasource.AbstractRtmDataSource
import datasource.IRtcDataSource
import mapper.liveConfigOf
import featureconfig.streamConfig
import app.gating.LiveFeatureGates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent.inject
import live.rtc.AbstractValueHolder
import live.rtc.LiveRtcEngine

class CreationStreamVM : ViewModel() {

    /**
     * Read once, on first use; initLiveStream and cCreateOwnMeta use these gates to build the live
     * config and to decide whether a fan board source is created.
     */
    val liveFeatReg: LiveFeatureGates by lazy {
        FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
    }

    private val coreDataSource: LiveClientDataSource by lazy {
        CoreLiveComponentHolder.componentApi.getDataSourceProvider().provide()
    }

    /**
     * The !! throws if the platform component flow is unset when this is first read, which happens
     * inside initLiveStream when the CreationLiveRepository is built.
     */
    private val rtmDataSource: AbstractRtmDataSource by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().dynamicLiveRtmDataSource()
    }
    /**
     * Resolved lazily through Koin's inject, so the lookup happens on first access rather than at
     * construction.
     */
    private val rtcDataSource: IRtcDataSource by inject(IRtcDataSource::class.java)

    /**
     * Handles the server calls (init, AV, dual cam, block, exit); it is a different object from
     * the CreationLiveRepository that initLiveStream builds for each session.
     */
    private val streamRepository = CreationStreamRepositoryImpl()

    /**
     * Assigned only in initLiveStream; a second call replaces the earlier session.
     */
    private var liveSession: CreationLiveSession? = null

    private val networkClient = RemoteDataSourceImpl()
    private val authManager = DefaultHeadersProvider()

    /**
     * Both are created only for owners in cCreateOwnMeta; until then getViewCount falls back to 0
     * and updateViewCount changes nothing.
     */
    private var viewCountRds: ViewCountRDS? = null
    private var fanBoardRds: FanBoardRDS? = null

    fun getRtcClient() = liveSession?.getRtcClient()
    fun getRtmOperations() = liveSession?.getRtmOperations()
    fun getLiveRepository() = liveSession?.getLiveRepository()

    /**
     * Fetches a holder from the global Koin context with channelId as its parameter;
     * initLiveStream reads its value to get the RTC engine for the session.
     */
    private fun getRtcClientEntityOp(channelId: String?): AbstractValueHolder<LiveRtcEngine> =
        GlobalContext.get().get { parametersOf(channelId) }

    /**
     * Reads the whole channel attribute map once and removes matching keys one at a time; entries
     * that fail to parse are left alone. Example: an owner writing "hinf_42" also removes
     * "hinf_17" if that entry has isHost true, whoever owns it.
     */
    private suspend fun deleteOwnOldUserMeta(userID: String?, newUserKey: String, isOwner: Boolean) {
        // Clear prev User Meta if any
        val channelEntity =
            liveSession?.getRtmOperations()?.channelOperation ?: return
        val attributes = channelEntity.getChannelAttributesMap()
        for ((key, value) in attributes) {
            // Skipping newUserKey keeps the entry that updateOwnInfo is about to write from being
            // removed here.
            if (key == newUserKey || !key.startsWith("hinf_")) continue
            val hostData = GsonParser.fromJson(value, MulticastHostData::class.java) ?: continue
            // Remove this user's earlier entries, and any earlier owner entry when joining as owner
            if (hostData.userMeta?.profileId == userID || (hostData.isHost == true && isOwner)) {
                channelEntity.removeAttributes(arrayListOf(key))
            }
        }
    }

    /**
     * Publishes the "avMeta" channel attribute with the media's scale type and resolution on the
     * Default dispatcher; it does nothing if serialization yields null or there is no session.
     */
    private fun updateAVMetaAttributes(st: Int, reso: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val alraRexData = AlraRexData(st, reso).toJson() ?: return@launch
            liveSession?.getRtmOperations()?.channelOperation
                ?.setAttributes(listOf("avMeta" to alraRexData))
        }
    }

    private var logger: CreationLoggerImp? = null
    val creationLogger: CreationLoggerImp? get() = logger
    private var pollLogger: PollCreatorLogger? = null

    private var streamActive = false
    /**
     * Holds "nm", "av" or "dc", set only by the toggles below under streamMutex; "dc" turns on the
     * dual-cam flag in the host attribute.
     */
    private var streamMode = "nm"

    private val coinBalance = MutableLiveData<CoinBalanceModel?>()
    private val cancellableResult = MutableLiveData<NetworkResult<CancellableModel?>>()
    private val creationActions = MutableLiveData<CreationAction>()

    suspend fun fetchStreamInit(initInputConfig: InitInputConfig): StreamInitModel? {
        return streamRepository.getStreamingChannelAndTokens(initInputConfig)
    }

    /**
     * Serializes toggleAV, toggleDualCam and toggleOffDualCam, so only one of them changes
     * streamMode and the render fragment at a time.
     */
    private val streamMutex = Mutex()

    /**
     * Passed into every CreationLiveRepository built by initLiveStream, so those repositories
     * share it.
     */
    val mutex: Mutex by lazy { Mutex() }

    suspend fun closeRepository() {
        liveSession?.getLiveRepository()?.isReady()
    }

    suspend fun logoutAndLeaveChannels() {
        liveSession?.logoutAndLeaveChannels()
    }

    /**
     * Replaces line lineNum (1-based) of the view's text. Text that is exactly "enabled" first
     * becomes four newlines, which gives five empty lines. Example: "a\nb\nc" with lineNum 2 and
     * text "x" becomes "a\nx\nc"; lineNum 4 or 0 leaves the lines as they are, but the text is
     * still reassigned.
     */
    fun updateLine(lineNum: Int, text: String, view: TextView) {
        if (view.text.equals("enabled"))
            view.text = "\n\n\n\n"

        // Get split array
        var lines = view.text!!.split("\n").toMutableList()
        // keep things simpler and do nothing if line number is zero or negative
        if (lineNum > 0 && lineNum <=lines.size)
            lines[lineNum - 1] = text
        // Join the array again with \n as separator and set it
        view.text = lines.joinToString(separator = "\n");
    }

    suspend fun loginAndJoinChannels(): Boolean {
        // Gives false both when there is no session and when the session reports failure.
        return liveSession?.loginAndJoinChannels() == true
    }

    /**
     * These getters expose the session repository's replay, plain and delayed RTM flows; the third
     * and fourth getters return the same delayed flow.
     */
    fun getRtmMessageFlow() = liveSession?.getLiveRepository()?.getRtmReplayFlow()

    fun getRtmMessageFlowSecond() = liveSession?.getLiveRepository()?.getRtmFlow()

    fun getRtmMessageFlowThird() = liveSession?.getLiveRepository()?.getRtmDelayedFlow()

    fun getRtmMessageFlowFourth() = liveSession?.getLiveRepository()?.getRtmDelayedFlow()

    /**
     * Returns the view count last stored in the ViewCountRDS, or 0 for non-owners and before
     * initialization.
     */
    fun getViewCount() = viewCountRds?.beats ?: 0L

    suspend fun getAgoraEventFlow() = liveSession?.getLiveRepository()?.getEventFlow()?.getFlow()

    /**
     * The events the host's throttled connection warning acts on: its connection's state changes.
     * Filtered before the throttle, so no other RTC event takes a state change's place.
     */
    fun tickOnSeconds(event: AgoraEvent): Boolean = event is ConnectionStateEvent

    suspend fun getRemoteDataFlow() = liveSession?.getLiveRepository()?.getPagingSource()?.getFlow()

    suspend fun getEventFlow() = liveSession?.getLiveRepository()?.fetchEvents()

    /**
     * A null pollEntity still logs, with every field null; nothing is logged if no poll logger was
     * set.
     */
    fun logPollResults(pollEntity: PollEntity?) =
        pollLogger?.logPollClosed(pollEntity?.id, pollEntity?.commaSeparatedAnswerWeights, pollEntity?.responseCount)

    fun logPollQuestion(pollEntity: PollEntity?) =
        pollLogger?.logPollsInitiated(pollEntity?.id, pollEntity?.question, pollEntity?.options)

    fun logInitFailure(isOwner: Boolean, scheduledModel: ScheduledModel?) {
        // Owners fail here on the init API; co-hosts fail because their live credentials are
        // missing.
        val errorMessage = if (isOwner) "Live Init API failed" else "coHost live credential missing."
        logger?.logGoingLiveFailed(errorMessage, scheduledModel, null)
    }

    fun logRtmRtcFailure(isOwner: Boolean, scheduledModel: ScheduledModel?, streamInitModel: StreamInitModel?) {
        val errorMessage = "unable to open rtm or rtc data source for " + if (isOwner) "Creator" else "CoHost"
        logger?.logGoingLiveFailed(errorMessage, scheduledModel, streamInitModel)
    }

    /**
     * Passes profile and the optional scenario to the RTC client's setAudioProfile.
     */
    fun setVideoProfile(profile: Int, scenario: Int? = null) {
        liveSession?.getRtcClient()?.setAudioProfile(profile, scenario)
    }

    fun setResolution(resolution: String, fps: Int) {
        liveSession?.getRtcClient()?.setVideoResolution(resolution, fps)
    }

    fun setLogger(logger: CreationLoggerImp?) {
        this.logger = logger
    }

    suspend fun blockUser(userId: String): Boolean {
        // The block goes to the server first; the RTM announcement is sent only after the server
        // reports success.
        val isSuccess = streamRepository.blockUser(userId)
        if (isSuccess) {
            sendUserBlockRtm(userId)
        }
        return isSuccess
    }

    fun setPollLogger(logger: PollCreatorLogger?) {
        this.pollLogger = logger
    }

    fun getLogger() = logger

    fun setStreamActive(value: Boolean) {
        streamActive = value
    }

    fun getStreamMode() = streamMode

    /**
     * The steps run in order: build the session repository and give it the live spec, initialize
     * the core data source and set its log-off strategy, resolve the RTC engine for the channel,
     * build RtmOperations, then assemble the session. The owner's metadata comes last because
     * cCreateOwnMeta reads liveSession.
     */
    fun initLiveStream(activity: Activity?, streamInitModel: StreamInitModel, isOwner: Boolean) {
        val liveUserData = createLiveUserData(streamInitModel, liveFeatReg)

        // This local shadows the streamRepository field: it becomes the session's live repository,
        // and the field keeps serving server calls.
        val streamRepository = CreationLiveRepository(coreDataSource, rtmDataSource, rtcDataSource, mutex)

        streamRepository.updateLiveSpec(
            liveUserData
        )

        // init the Core Live And RTM And agora client
        val liveFeatureRegistries: LiveFeatureGates =
            FeatureRegistriesComponentHolder.getComponent().liveFeatureGates
        coreDataSource.initialize(
            AppContextHolder.applicationContext,
            activity,
            liveConfigOf(liveFeatureRegistries),
            LiveEventsLoggerProvider(),
        )

        coreDataSource.setLogOffStrategy(streamConfig(liveFeatureRegistries), liveFeatureRegistries.getCoreLiveConfig().isEnabled)
        // The new repository receives RTC events through the RTC source's flow (getEventFlow).
        val rtcClient = getRtcClientEntityOp(liveUserData.channelId).value
        val rtmOperations = RtmOperations(liveUserData.channelId, rtmDataSource)
        liveSession = CreationLiveSession(liveUserData, streamRepository, rtcClient, rtmOperations)

        // create own meta if owner
        if (isOwner) cCreateOwnMeta(streamInitModel.streamId)
    }

    /**
     * Builds the view count source and, when the fan board gate is on, the fan board source, and
     * stores both in fields for updateViewCount, getViewCount and updateLayoutInfo. It returns
     * early without a session.
     */
    private fun cCreateOwnMeta(streamId: String) {
        val session = liveSession ?: return
        val viewCountRds = ViewCountRDS(streamId, session.getLiveUserData(), liveFeatReg)
        this.viewCountRds = viewCountRds

        //Init Fanboard If Creator only
        val fanBoardRds =
            if (liveFeatReg.getFanBoardConfig().isEnabled)
                FanBoardRDS(
                    streamId,
                    session.getLiveUserData(),
                    networkClient,
                    liveFeatReg,
                    authManager
                ).also { this.fanBoardRds = it } else null

        val repo = session.getLiveRepository()
        // The sources are registered only when the session repository is a CreationLiveRepository;
        // otherwise the fields are still set.
        if (repo is CreationLiveRepository) {
            fanBoardRds?.let { repo.setRemoteSource(it) }
            repo.setRemoteSource(viewCountRds)
        }
    }

    /**
     * Under streamMutex the server is asked first, with a flag for whether a player already
     * exists. On failure nothing local changes. Turning off deletes the channel's player and
     * resets the mode to "nm". Turning on with a media item creates the player with the video URL
     * and the AV RTC token, sets "av" and publishes avMeta. Turning on with a null item leaves the
     * mode unchanged.
     */
    suspend fun toggleAV(
        aVActive: Boolean,
        streamInitModel: StreamInitModel,
        streamingPlayerVM: StreamingPlayerVM,
        aVMediaListItem: AVMediaListItem?
    ) {

        streamMutex.withLock {

            val success = streamRepository.toggleAV(
                aVActive,
                streamInitModel,
                aVMediaListItem,
                streamingPlayerVM.playerState.value != null
            )

            if (success.not()) return

            if (aVActive.not()) {
                streamingPlayerVM.deletePlayer(streamInitModel.channelId)
                streamMode = "nm"
                return
            }

            aVMediaListItem?.let {
                streamingPlayerVM.create(
                    it.videoUrl,
                    streamInitModel.channelId,
                    null,
                    null,
                    null,
                    streamInitModel.avRtcConfig?.token
                )

                streamMode = "av"
                updateAVMetaAttributes(it.reqScaleType, it.videoReso)
            }
        }
    }

    /**
     * The render fragment switches on the main thread before the server call and is switched back
     * if the call fails, so the view changes at once. On success the mode becomes "dc" or "nm",
     * and the host attribute is published again with muted set to the opposite of the mic state.
     */
    suspend fun toggleDualCam(
        dualCamActive: Boolean,
        streamInitModel: StreamInitModel,
        liveEnhancementVM: LiveEnhancementViewModel,
        isOwner: Boolean,
        mRenderFragment: RenderFragment,
    ) {
        streamMutex.withLock {

            withContext(Dispatchers.Main) { mRenderFragment.setDualCamMode(dualCamActive) }

            val success = streamRepository.toggleDualCam(
                dualCamActive,
                streamInitModel.streamId,
                streamInitModel.channelId
            )

            if (success.not()) {
                withContext(Dispatchers.Main) { mRenderFragment.setDualCamMode(!dualCamActive) }
                return
            }

            streamMode = if (dualCamActive) "dc" else "nm"

            updateOwnInfo(!liveEnhancementVM.isMicEnabled(), isOwner)
        }
    }

    /**
     * Makes no server call: it switches the render to single camera, resets the mode to "nm" and
     * publishes the host info again.
     */
    suspend fun toggleOffDualCam(
        liveEnhancementVM: LiveEnhancementViewModel,
        isOwner: Boolean,
        mRenderFragment: RenderFragment,
    ) {
        streamMutex.withLock {

            withContext(Dispatchers.Main) { mRenderFragment.setDualCamMode(false) }

            streamMode = "nm"
            updateOwnInfo(!liveEnhancementVM.isMicEnabled(), isOwner)
        }
    }

    /**
     * postValue makes these safe to call from background threads; observers read them through the
     * getters below, which hand out the mutable LiveData.
     */
    fun postCancellable(data: NetworkResult<CancellableModel?>) {
        cancellableResult.postValue(data)
    }

    fun postCreationAction(data: CreationAction) {
        creationActions.postValue(data)
    }

    fun getCreationActions(): MutableLiveData<CreationAction> {
        return creationActions
    }

    fun getCancellableResult(): MutableLiveData<NetworkResult<CancellableModel?>> {
        return cancellableResult
    }

    fun isStreamActive() = streamActive

    /**
     * Builds MulticastHostData from the current user and the session's rtcUuid and userId, then
     * writes it under "hinf_<uid>". It returns silently when there is no current user, no session,
     * or serialization fails. The dual-cam flag reflects streamMode at the moment the coroutine
     * runs, not when this method is called.
     */
    fun updateOwnInfo(isMuted: Boolean, isOwner: Boolean, initRequired: Boolean = false) {
        viewModelScope.launch(Dispatchers.Default) {
            val currentUser = UserSessionManager.getInstance().getCurrentUser() ?: return@launch
            val userMeta = UserMeta(
                currentUser.image,
                currentUser.name,
                currentUser.id,
                currentUser.isActive
            )
            val uid = liveSession?.getLiveUserData()?.rtcUuid ?: return@launch
            val userId = liveSession?.getLiveUserData()?.userId ?: return@launch
            val hostData = MulticastHostData(
                userMeta,
                uid,
                userId,
                isMuted,
                isOwner,
                getStreamMode() == "dc"
            ).toJson() ?: return@launch
            val userKey = "hinf_$uid"
            // With initRequired, earlier entries for this profile are cleared first. Example: uid
            // 42 writes "hinf_42" after an older "hinf_17" for the same profile is removed.
            if (initRequired) {
                deleteOwnOldUserMeta(currentUser.id, userKey, isOwner)
            }
            liveSession?.getRtmOperations()?.channelOperation
                ?.setAttributes(listOf(userKey to hostData))
        }
    }

    fun updateLayoutInfo(orderData: List<Int>, rtmIds: List<String>) {
        // coHostIds is updated synchronously, but only for owners; the layout order is then
        // serialized and written as "layoutMeta" in the view model scope.
        viewCountRds?.coHostIds = rtmIds
        viewModelScope.launch {
            val layoutMeta = LiveLayoutMeta(orderData.toMutableList<Int?>())
            val layoutMetaJson = layoutMeta.toJson() ?: return@launch
            liveSession?.getRtmOperations()?.channelOperation
                ?.setAttributes(listOf("layoutMeta" to layoutMetaJson))
        }
    }

    fun updateViewCount(count: Long) {
        // The same count goes to both sources; a missing source is skipped.
        viewCountRds?.beats = count
        fanBoardRds?.viewers = count
    }

    // Channel Send Commands

    fun sendAmaToggle(data: AmaToggleData) {
        // Written as the channel attribute "ama" rather than sent as a message; it returns early
        // without a session or when serialization gives null.
        val session = liveSession ?: return
        val json = data.toJson() ?: return
        session.getRtmOperations().channelOperation
            .setAttributes(listOf("ama" to json))
    }

    /**
     * The response's message text is stored as the "RTM_amars" channel attribute instead of being
     * sent as a channel message.
     */
    fun sendAmaResponse(data: AmaResponseRtmData) {
        val session = liveSession ?: return
        val message = AmaResponseRtm.fromLiveSpec(session.getLiveUserData(), data)
            .channelMessageRequest.text ?: return
        session.getRtmOperations().channelOperation
            .setAttributes(listOf("RTM_amars" to message))
    }

    /**
     * Stored as the "RTM_tf" channel attribute, following the same pattern as sendAmaResponse.
     */
    fun sendTopFan(data: TopFanRtmData) {
        val session = liveSession ?: return
        val message = TopFanRtm.create(session.getLiveUserData(), data)
            .channelMessageRequest.text ?: return
        session.getRtmOperations().channelOperation
            .setAttributes(listOf("RTM_tf" to message))
    }

    /**
     * Unlike the attribute setters above, this sends a channel message.
     */
    fun sendLiveCount(data: LiveCountRtmData) {
        val session = liveSession ?: return
        val channelMessageRequest = LiveCountRtm.create(session.getLiveUserData(), data).channelMessageRequest
        session.getRtmOperations().channelOperation.sendMessage(channelMessageRequest)
    }

    fun sendPollMessage(data: PollMessageData) {
        val session = liveSession ?: return
        val channelMessageRequest = PollRtm.fromLiveSpec(session.getLiveUserData(), data).channelMessageRequest
        session.getRtmOperations().channelOperation.sendMessage(channelMessageRequest)
    }

    /**
     * Builds the same channel message as sendPollMessage.
     */
    fun sendPollUpdate(data: PollMessageData) {
        val session = liveSession ?: return
        val channelMessageRequest = PollRtm.fromLiveSpec(session.getLiveUserData(), data).channelMessageRequest
        session.getRtmOperations().channelOperation.sendMessage(channelMessageRequest)
    }

    /**
     * Besides sending the message, this emits the same object into the local RTM and moderation
     * flows, so the sender's own collectors see the deletion.
     */
    fun sendDeleteComment(targetId: String) {
        val session = liveSession ?: return
        val rtm = DeleteCommentRtm.fromLiveSpec(session.getLiveUserData(), DeleteCommentRtmData(targetId))
        val channelMessageRequest = rtm.channelMessageRequest
        session.getRtmOperations().channelOperation.sendMessage(channelMessageRequest)
        session.getLiveRepository().getRtmFlow().tryEmit(rtm)
        session.getLiveRepository().getModerationFlow().tryEmit(rtm)
    }

    /**
     * Called from blockUser only after the server succeeds; the message goes to the moderation
     * flow but not to the plain RTM flow.
     */
    private fun sendUserBlockRtm(userId: String) {
        val session = liveSession ?: return
        val message = UserBlockRtm.create(session.getLiveUserData(), UserBlockRtmData(userId))
        val channelMessageRequest = message.channelMessageRequest
        session.getRtmOperations().channelOperation.sendMessage(channelMessageRequest)
        session.getLiveRepository().getModerationFlow().tryEmit(message)
    }

    // Channel Send Commands that take peer_id

    fun sendAmaReport(amaReportRtmData: AmaReportRtmData, peerId: String?) {
        // Peer messages go through the client operation to one peer; with a null peerId nothing is
        // sent.
        val session = liveSession ?: return
        if (peerId == null) return
        val peerMessageRequest =
            AmaReportRtm.fromLiveSpec(session.getLiveUserData(), amaReportRtmData).getPeerMessageRequest(peerId)
        session.getRtmOperations().clientOperation.sendPeerMessage(peerMessageRequest)
    }

    fun sendKillStreamComment(peerId: String?) {
        val session = liveSession ?: return
        if (peerId == null) return
        // The target peerId is used both in the message data and as the recipient.
        val peerMessageRequest = KillStreamCommentRtm.createFromLiveSpec(session.getLiveUserData(), KillStreamRtmData(peerId))
            .getPeerMessageRequest(peerId)
        session.getRtmOperations().clientOperation.sendPeerMessage(peerMessageRequest)
    }

    fun sendRequestBoard(requestBoardData: RequestBoardData?) {
        val session = liveSession ?: return
        // A null board or a failed serialization skips the "requestBoard" attribute.
        if (requestBoardData == null) return
        val json = requestBoardData.toJson() ?: return
        session.getRtmOperations().channelOperation
            .setAttributes(listOf("requestBoard" to json))
    }

    fun sendMute(peerId: String?, data: MuteRtmData) {
        val session = liveSession ?: return
        if (peerId == null) return
        val peerMessageRequest = MuteRtm.create(session.getLiveUserData(), data).getPeerMessageRequest(peerId)
        session.getRtmOperations().clientOperation.sendPeerMessage(peerMessageRequest)
    }

    fun sendStreamId(streamId: String?) {
        val session = liveSession ?: return
        if (streamId == null) return
        // The raw stream id is written as the "streamId" attribute, with no JSON wrapping.
        session.getRtmOperations().channelOperation
            .setAttributes(listOf("streamId" to streamId))
    }

    fun setDenoise(denoise : Boolean){
        // Forwards the flag to the RTC client's enableDenoise; no effect without a session.
        liveSession?.getRtcClient()?.enableDenoise(denoise)
    }

    suspend fun exitStream(exitStreamInputModel: ExitStreamInputModel) : ExitStreamOutputModel? {
        // Goes to the server repository directly; endStream wraps it with the channel logout and
        // the pre-stop checks.
        return streamRepository.exitStream(exitStreamInputModel)
    }

    /**
     * Leaves the channels, then asks the stream server to end the stream unless the stream is not
     * active or the exit comes from leaving the app ("home") or a termination; those count as a
     * pre-stop exit. Returns whether the exit was a pre-stop one (a failed call gives false).
     */
    suspend fun endStream(model: StreamInitModel, exitSource: String?, isScheduled: Boolean): Boolean {
        // The channels are left before any server call, so the session is disconnected whatever
        // the result. The input's streamActive is always true here, because inactive streams have
        // already returned.
        logoutAndLeaveChannels()
        if (!streamActive || exitSource == "home" || exitSource == "terminated") return true
        return exitStream(
            ExitStreamInputModel(isScheduled, streamActive, model.streamId, model.channelId)
        )?.isPreStop ?: false
    }

}
