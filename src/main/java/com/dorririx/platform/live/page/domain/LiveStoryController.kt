package com.dorririx.platform.live.page.domain

import channel.ChannelInfo
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.model.dto.PollAnswerRequest
import com.inmobi.koral.model.dto.Request
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.live.domain.RtmMessageComposer
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.core.live.profanity.StopWordsDao
import com.dorririx.core.rtmmodel.KillStreamCommentRtm
import com.dorririx.core.rtmmodel.KillStreamRtmData
import com.dorririx.core.rtmmodel.LiveCountRtmData
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.user.UserSession
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.dynamicLive.repository.DynamicLiveRepository
import com.dorririx.platform.live.page.data.dataclass.CbUserDet
import com.dorririx.platform.live.page.data.dataclass.LiveStoryResponse
import com.dorririx.platform.live.page.data.dataclass.LiveStoryResultPayload
import com.inmobi.koral.model.PollData
import com.dorririx.platform.live.page.data.datasource.LiveConsumeRemoteOperations
import com.dorririx.platform.live.page.data.datasource.ViewerLiveRepository
import com.dorririx.dorririx_core_live.datalayer.agora.LiveClientDataSource
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import app.gating.LiveFeatureGates
import com.dorririx.homeImpl.shop.HlsPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import paywall.PaywallState
import com.inmobi.koral.model.dto.PollResponse
import app.messaging.ChannelMessageRequest
import app.messaging.PeerMessageRequest
import datasource.IRtcDataSource
import org.koin.java.KoinJavaComponent
import tracking.LiveViewerTracker
import trailer.TrailerState
import java.util.HashSet

/**
 * Holds the repositories of a live story and exposes its chat, poll and RTM operations.
 */
class LiveStoryController(
    widgetLifeCycle: CoroutineScope?,
    private val liveSpec: ChannelInfo,
    private val cbUserDet: CbUserDet?,
    private val profanityDao: StopWordsDao?,
    private val inviteStateMachine: InviteStateMachineOperations?,
    private val liveFeatReg: LiveFeatureGates,
    private val hlsPlayerController: HlsPlayer?,
    private val liveConsumeRemoteOperations: LiveConsumeRemoteOperations,
    private val mutex: Mutex?,
    private val liveClientDataSource: LiveClientDataSource
) {

     private var widgetLifeCycle = widgetLifeCycle
     private var repositoryOpen: Boolean = false
     private var dynamicRepositoryOpen: Boolean = false
     private var userJoined: Boolean = false

    private val rtmDataSource by lazy {
        // The !! throws on first access if the component flow has not been set; lazy defers that
        // until the data source is first used.
        PlatformComponentHolder.componentFlow!!.invoke().dynamicLiveRtmDataSource()
    }

    private val rtmDataSource2 by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().dynamicLiveRtmDataSource()
    }

    // The RTC backend the live modules bound for the creation config's RTC mode (Agora or AMS).
    private val rtcDataSource by lazy {
        KoinJavaComponent.get<IRtcDataSource>(IRtcDataSource::class.java)
    }

    private fun escapeQuotes(text: String): String {
        // Regex.fromLiteral matches the quote literally and doubles every double quote, so say
        // "hi" becomes say ""hi"".
        return Regex.fromLiteral("\"").replace(text, "\"\"")
    }

    val viewerRepository: ViewerLiveRepository by lazy {
        // Without a shared mutex each controller gets its own, so its locking is not coordinated
        // with other instances.
        ViewerLiveRepository(liveSpec, liveClientDataSource, rtmDataSource, rtmDataSource2, rtcDataSource, mutex ?: Mutex())
    }

    /**
     * Built from a copy of the live spec.
     */
    private val dynamicLiveRepository by lazy {
        DynamicLiveRepository(
            ChannelInfo(
                liveSpec.rtmClientId,
                liveSpec.rtmClientToken,
                liveSpec.rtcToken,
                liveSpec.channelId,
                liveSpec.streamId,
                liveSpec.role,
                liveSpec.rtcUid,
                liveSpec.maxViewers,
                liveSpec.region,
                liveSpec.playUrl,
                liveSpec.creatorUid,
                liveSpec.streamAuthorHashId
            )
        )
    }

    private fun sendChannelMessage(message: ChannelMessageRequest) {
        rtmOperations.channelOperation.sendMessage(message)
    }

    private fun sendPeerMessage(message: PeerMessageRequest) {
        rtmOperations.clientOperation.sendPeerMessage(message)
    }

    private val rtmOperations by lazy {
        // Built lazily from viewerRepository, so the first message sent also creates the viewer
        // repository.
        RtmOperations(liveSpec.channelId, viewerRepository.rtmChannelDataSource)
    }

    fun getUserDetails(): CbUserDet? {
        return cbUserDet
    }

    fun getHlsPlayerController(): HlsPlayer? {
        return hlsPlayerController
    }

    /**
     * replay = 1 hands the latest state to a collector that subscribes later.
     */
    private val inviteFlow: MutableSharedFlow<PaywallState> = MutableSharedFlow<PaywallState>(replay = 1)

    fun getInviteFlow(): MutableSharedFlow<PaywallState> {
        return inviteFlow
    }

    fun getLiveSpec(): ChannelInfo {
        return liveSpec
    }

    /**
     * Poll state: loading, error or the mapped result.
     */
    private val pollFlow: MutableSharedFlow<NetworkResult<PollData?>> = MutableSharedFlow<NetworkResult<PollData?>>(replay = 1)

    fun getPollFlow(): MutableSharedFlow<NetworkResult<PollData?>> = pollFlow

    private val eventFlow: MutableSharedFlow<TrailerState> = MutableSharedFlow<TrailerState>(replay = 1)

    fun getChatFlow(): MutableSharedFlow<TrailerState> = eventFlow

    /** The story's stream: loading while it is fetched, then the stream found or the error. */
    private val liveStateFlow = MutableSharedFlow<NetworkResult<LiveStoryResponse>>(replay = 1)

    fun getLiveStateFlow(): MutableSharedFlow<NetworkResult<LiveStoryResponse>> = liveStateFlow

    // Set once fetchLiveSource has reported the stream; the widget's resume opens the repository
    // before its content asks for the source, so an open repository alone is not a set source.
    private var liveSourceSet = false

    fun isLiveSourceSet(): Boolean = liveSourceSet

    /** Opens the story's stream (unless open); once open, the stream is reported on the live-state flow. */
    suspend fun fetchLiveSource(): Boolean {
        val opened = isRepositoryOpen() || openRepository()
        liveSourceSet = opened
        if (opened) liveStateFlow.tryEmit(NetworkResult.Success(LiveStoryResultPayload(listOf(liveSpec))))
        return opened
    }

    /** Plays the story's stream on the page's player again. */
    fun startPlayback() {
        hlsPlayerController?.resume()
    }

    /** The channel's kill-stream messages: whom the host sent off the stream. */
    fun getKillStreamFlow(): Flow<KillStreamRtmData> =
        getChannelMessageFlow().filterIsInstance<KillStreamCommentRtm>().map { it.data }

    /** The channel's host entries (the `hinf_` attributes each host writes), as JSON. */
    fun getMulticastHostFlow(): Flow<String> = flow {
        rtmOperations.channelOperation.getChannelAttributesMap()
            .filterKeys { it.startsWith("hinf_") }.values.forEach { emit(it) }
    }

    fun resetViewer() {
        viewerRepository.getInteractionLoadedFlow().value = null
    }

    fun isRepositoryOpen(): Boolean {
        return repositoryOpen
    }

    fun getInviteList(): List<StreamInvite>? {
        return inviteStateMachine?.getLeftOrCancelledInvites()
    }

    suspend fun stopViewerSession() {
        closeRepository()
    }

    /**
     * Adds a peer message to the peer flow and, when a user id is given, sends it to that user.
     */
    fun sendRtmToPeer(userId: String?) {
        val message = RtmMessageComposer.createLikeAction(liveSpec)
        // The message goes to the local peer flow even when userId is null; it is sent over RTM
        // only to a given user.
        viewerRepository.peerFlow.tryEmit(message)
        userId?.let {
            sendPeerMessage(message.getPeerMessageRequest(it))
        }
    }

    fun getMessageFlow(): MutableSharedFlow<RtmMessage> {
        return viewerRepository.messageFlow
    }

    fun getPeerMessageFlow(): MutableSharedFlow<RtmMessage> {
        return viewerRepository.peerMessageFlow
    }

    fun getChannelMessageFlow(): MutableSharedFlow<RtmMessage> {
        return viewerRepository.channelMessageFlow
    }

    /** The channels' events: the messaging channel's, and the RTC channel's (its hosts coming and going). */
    suspend fun getEventFlow(): Flow<AgoraEvent> {
        return merge(viewerRepository.fetchEvents(), viewerRepository.iRtcDataSource.read())
    }

    fun getPeerFlow(): MutableSharedFlow<RtmMessage> {
        return viewerRepository.peerFlow
    }

    /**
     * Reports the join only once until the user leaves.
     */
    suspend fun onUserJoin(channelId: String?, streamId: String?) {
        // The flag makes repeated calls report a single join until onUserLeave clears it.
        if (!userJoined) {
            userJoined = true
            liveConsumeRemoteOperations.onUserJoined(channelId, streamId, "lst")
            LiveViewerTracker.onUserJoined()
        }
    }

    suspend fun onUserLeave(channelId: String?, streamId: String?) {
        if (userJoined) {
            userJoined = false
            // Only the tracker is told of the leave. Clearing the flag lets the next onUserJoin
            // report again.
            LiveViewerTracker.onUserLeft()
        }
    }

    suspend fun openDynamicLiveRepository(): Boolean {
        // Calling this when already open returns true without reopening. A failed open leaves the
        // flag false, so the next call tries again.
        if (dynamicRepositoryOpen) return true
        val response = dynamicLiveRepository.open()
        if (response)
            dynamicRepositoryOpen = true
        return response
    }

    /**
     * Joins the story's messaging and RTC channels, then reads the messaging channel until it
     * closes: its comments and actions reach getChannelMessageFlow, likes getMessageFlow and the
     * view count getLiveCountFlow. The chat is read even when the RTC channel could not be joined
     * (the story still plays its HLS stream); returns whether both were joined.
     */
    suspend fun connectRtm(): Boolean {
        val joined = viewerRepository.openRtm()
        viewerRepository.initiateReadDataSource()
        return joined
    }

    /** The stream's view count, as the channel last announced it. */
    fun getLiveCountFlow(): Flow<Long> =
        viewerRepository.getModerationFlow().mapNotNull { (it?.data as? LiveCountRtmData)?.count }

    suspend fun openRepository(): Boolean {
        // There is no guard here, so each call opens the viewer repository again.
        val response = viewerRepository.open()
        if (response)
            repositoryOpen = true
        return response
    }

    fun sendSystemMessage(id: String?, message: String?, from: String?) {
        // Messages meant for another channel are dropped without any signal.
        if (liveSpec.channelId != id) {
            return
        }
        val level = if (liveFeatReg.defaultModerationStatusFeature().isEnabled) "nm" else "ac"
        val model = RtmMessageComposer.createAmaRequest(message, liveSpec, false, from, level)
        viewerRepository.channelMessageFlow.tryEmit(model)
        sendChannelMessage(model.channelMessageRequest)
    }

    /**
     * Sends a comment; returns false when the profanity check flags it, in which case it is only shown locally.
     */
    suspend fun sendComment(msg: String, modStatus: String): Boolean {
        // The escaped text is used only for the profanity check; the comment is composed from msg
        // as given.
        var rawMessage = msg
        rawMessage = escapeQuotes(rawMessage)
        var found = false
        if (liveFeatReg.workerFeature().isEnabled) {
            // The lookup runs on the IO dispatcher, off the caller's thread. A null profanityDao
            // counts as clean.
            found = withContext(Dispatchers.IO) {
                profanityDao?.findExactMatch(rawMessage) == true
            }
        }
        // A flagged comment is still emitted locally, marked by found, but is never sent to the
        // channel.
        val messageModel = RtmMessageComposer.createNewMessage(msg, liveSpec, found, modStatus)

        // Unlike the other senders this uses emit, which can suspend until the flow accepts the
        // message.
        viewerRepository.channelMessageFlow.emit(messageModel)
        if (!found) {
            sendChannelMessage(messageModel.channelMessageRequest)
        }
        return !found
    }

    fun sendChatMessage(text: String) {
        if (!liveFeatReg.cmtOnFollow2.isEnabled) {
            return
        }
        val messageModel = RtmMessageComposer.createFollowAction(text, liveSpec)
        if (messageModel != null) {
            viewerRepository.channelMessageFlow.tryEmit(messageModel)
            sendChannelMessage(messageModel.channelMessageRequest)
        }
    }

    /**
     * Sends an image message.
     */
    fun sendImageMessage(imgUrl: String, type: Long) {
        val messageModel = RtmMessageComposer.createGift(imgUrl, type, liveSpec)
        // Image messages are sent before the local emit and go to both messageFlow and
        // channelMessageFlow.
        sendChannelMessage(messageModel.channelMessageRequest)
        viewerRepository.messageFlow.tryEmit(messageModel)
        viewerRepository.channelMessageFlow.tryEmit(messageModel)
    }

    fun sendPinnedMessage(text: String) {
        if (!liveFeatReg.cmtOnJoin2.isEnabled) {
            return
        }
        // A null composed message means nothing is emitted or sent.
        val messageModel = RtmMessageComposer.createUserJoined(text, liveSpec) ?: return
        viewerRepository.channelMessageFlow.tryEmit(messageModel)
        sendChannelMessage(messageModel.channelMessageRequest)
    }


    /**
     * Emits the poll loading state.
     */
    fun emitLoadingState() {
        pollFlow.tryEmit(NetworkResult.Loading())
    }

    /**
     * Emits the poll result, or an error when there is no response.
     */
    fun emitResult(result: PollResponse?) {
        when (result) {
            // No response becomes an error. A response carries no poll result (only the poll's
            // guid and creative), so it becomes Success with null data.
            null -> pollFlow.tryEmit(NetworkResult.Error(Exception()))
            else -> pollFlow.tryEmit(NetworkResult.Success(null))
        }
    }

    /**
     * Submits the chosen poll option through the Koral SDK.
     */
    suspend fun submitPollResult(optionId: String?, pollId: String?) {
        withContext(Dispatchers.IO) {
            val req = PollAnswerRequest(Request("", optionId.orEmpty(), pollId.orEmpty()))
            val koralInstance = IKoralSDK.getInstance()
            // If getInstance returns null the answer is dropped without an error.
            koralInstance?.answerLivePoll(req, PollResultDelegate())
        }
    }

    suspend fun clearChannelHistory() {
        rtmOperations.channelOperation.let { it.removeAttributes(it.getChannelAttributesMap().keys.toList()) }
    }

    suspend fun closeDynamicLiveRepository(): Boolean {
        // Returns false when nothing is open, while opening returns true when already open. A
        // failed close keeps the flag set.
        if (!dynamicRepositoryOpen) return false
        val response = dynamicLiveRepository.close()
        if (response)
            dynamicRepositoryOpen = false
        return response
    }

    suspend fun closeRepository(): Boolean {
        val response = viewerRepository.close()
        // The flag is cleared even when close fails.
        repositoryOpen = false
        liveSourceSet = false
        return response
    }

    companion object {

        val loginUserConfig: UserSession by lazy {
            CommonComponentHolder.dependenciesProvider!!.invoke().userSession
        }

        /**
         * These sets live in the companion, so every controller in the process shares them for its
         * whole lifetime.
         */
        private val whitelistIds = HashSet<String>()
        private val blacklistIds = HashSet<String>()
        fun isWhitelisted(creatorId: String): Boolean = whitelistIds.contains(creatorId)
        /**
         * A blacklisted creator is blocked (the user session holds no blocked flag of its own).
         */
        fun isCreatorBlocked(creatorId: String): Boolean = blacklistIds.contains(creatorId)
        /** Creators whose stream has shown this viewer its "joined" message. */
        private val joinedMessageIds = HashSet<String>()
        fun isJoinedMessageShown(creatorId: String?): Boolean = joinedMessageIds.contains(creatorId)
        fun setJoinedMessageShown(creatorId: String?) {
            creatorId?.let { joinedMessageIds.add(it) }
        }
        fun addToBlacklist(creatorId: String) {
            blacklistIds.add(creatorId)
        }
        fun setWhitelisted(creatorId: String, whitelisted: Boolean) {
            if (whitelisted) whitelistIds.add(creatorId) else whitelistIds.remove(creatorId)
        }
    }
}
