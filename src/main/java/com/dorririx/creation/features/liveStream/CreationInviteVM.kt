/*
 * Tracks co-host and join invitations for the broadcaster side of a live stream and drives each
 * one through a per-invite state machine. Raw invitation events arrive through handleEvent, which
 * stores the original invitation by id and then registers the invite, updates its meta or starts
 * acceptance, depending on the parsed invite type. Every state change goes through
 * stateMachineOperations.handleEvent, whose machines all share stateFlow, so one collector logs
 * every transition. Accepting or refusing remotely needs init(...) to have supplied the repository
 * and stream model, while construction already cleans stored invites and starts logging.
 * beginTimerJob then polls stored invites and times out the stale ones.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import live.events.LocalInvitationCanceledEvent as CallEndedEvent
import rtmevents.AgoraInviteEvent as CallEvent
import live.events.CallInvitationEndedEvent as IncomingInviteEvent
import live.events.CallInvitationFailedEvent as InviteCancelledEvent
import live.events.LocalInvitationRefusedEvent as InviteRejectedEvent
import app.messaging.CallInvitation
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.live.invite.InviteUserMetaParser as InviteMetaParser
import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.common.live.invite.InviteType
import com.dorririx.common.live.invite.InviteUserMeta
import com.dorririx.common.live.invite.MulticastDB
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.common.live.loggers.LiveLogger
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.creation.multicastrequest.MulticastRequestModel
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.creation.util.kotlinExtensions.MoshiJsonUtils
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.CreatorInviteStateMachine
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteTransition
import com.dorririx.dorririx_rtm_live.domain.operations.EntityOperation
import com.dorririx.dorririx_rtm_live.domain.operations.EntityOperations as MulticastOperations
import com.squareup.moshi.Moshi
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Collections

class CreationInviteVM : ViewModel() {

    companion object {
        /**
         * Maximum time an invite may stay in MayJoin before the timer sends TimeoutEvent; read
         * once from config when the companion is initialised.
         */
        val timeoutMillis: Long = CreationConfig.featureConfig.liveStreamConfig.rejoinExpiryInterval
        /**
         * States that occupy a co-host slot, compared as strings against the stored state. Active
         * is absent, so a pending request never counts toward the limit of three, and
         * beginTimerJob adds Active separately.
         */
        val activeStates = listOf(
            InviteState.Booked.toString(),
            InviteState.Accepted.toString(),
            InviteState.Joining.toString(),
            InviteState.Joined.toString(),
            InviteState.MayJoin.toString(),
        )
    }

    /** Invite based ops */
    private var multicastOperations: MulticastOperations? = null
    /**
     * Used to accept or refuse the remote invitation; while null, every remote accept counts as a
     * failure.
     */
    private var inviteRepository: EntityOperation? = null
    /**
     * Supplies stream and channel ids; acceptStreamInvite and registerInvite stop early while it
     * is null, and log lines print it as is.
     */
    private var streamInitModel: StreamInitModel? = null

    /**timers for invites*/
    private var timerJob: Job? = null
    /**
     * Started from the init block, so cleanup begins on construction before init(...) is called.
     */
    private var dbCleanupJob: Job? = null

    /**
     * Resolved on first use; provides inviteRequestTimeout for the timer loop.
     */
    val featureRegistry: LiveFeatureRegistry by lazy {
        FeatureRegistriesComponentHolder.component().liveConfigFeatureRegistry()
    }

    val logger: LiveLogger by lazy { LiveLogger(CoreComponentHolder.component.getLiveDebugEventsLogger()) }

    /**Invite Listing*/
    private val inviteMutex = Mutex()
    /**
     * Keeps the original invitation object by invite id, because remote accept and refuse need it;
     * synchronized because handleEvent writes it while IO coroutines read it. Entries leave only
     * on cancel or reject events.
     */
    private val invitesById: MutableMap<String, CallInvitation> =
        Collections.synchronizedMap(HashMap<String, CallInvitation>())

    /**STATE MACHINE*/
    val stateFlow =
        MutableSharedFlow<InviteTransition>(extraBufferCapacity = 100, onBufferOverflow = BufferOverflow.SUSPEND)

    /**
     * The factory lambda hands every state machine the same stateFlow, so transitions for all
     * invite ids land in one stream.
     */
    val stateMachineOperations = InviteStateMachineOperations(MulticastDB.getDatabase(AppContextHolder.applicationContext).getStreamInviteDao()) { repo, id ->
        CreatorInviteStateMachine(repo, stateFlow, id)
    }

    /**
     * Created once at construction for the broadcaster role and exposed read-only through
     * liveInvites.
     */
    private val inviteLiveData = stateMachineOperations.observeLeftOrCancelledInvites(ClientRole.BROADCASTER.role)

    val liveInvites: LiveData<List<StreamInvite>>
        get() = inviteLiveData

    /**
     * Neither call waits: cleanup runs on IO while the transition collector is subscribed in the
     * main scope.
     */
    init {
        performDbCleanup()
        initialiseLogger()
    }


    /**
     * Must run before invites can be accepted or refused; calling it again replaces all three
     * references.
     */
    fun init(
        inviteRepository: EntityOperation?,
        multicastOperations: MulticastOperations?,
        streamInitModel: StreamInitModel
    ) {
        this.multicastOperations = multicastOperations
        this.inviteRepository = inviteRepository
        this.streamInitModel = streamInitModel
    }

    /**
     * The mutex serialises this with handleIncomingUser, so two concurrent accepts cannot both see
     * fewer than three active invites. For example, with Booked, Joined and MayJoin invites
     * stored, a fourth request only logs an error and stays Active until the timer expires it.
     */
    fun tryAcceptJoinInviteRequest(req: MulticastRequestModel) {
        viewModelScope.launch {
            inviteMutex.withLock {
                req.id.let { id ->
                    if (stateMachineOperations.checkInviteState(id, InviteState.Active.toString())) {
                        val inviteCount =
                            stateMachineOperations.getInvitesInState(activeStates, ClientRole.BROADCASTER.role)
                        // A request already counted among the active invites is ignored, so a
                        // repeated tap cannot book twice.
                        val isInInvites = inviteCount.any { it.id == id }
                        if (isInInvites.not()) {
                            // Three occupied slots is the limit for join invites.
                            if (inviteCount.size >= 3) {
                                logger.logError(
                                    "accept",
                                    "$streamInitModel",
                                    "JoinInv - ${inviteCount.size} Invites already booked"
                                )
                            } else {
                                // Books locally before contacting the remote side; if the machine
                                // rejects the booking the invite is cancelled instead.
                                var stateTransition =
                                    stateMachineOperations.handleEvent(
                                        id,
                                        InviteEvent.BookEvent
                                    )
                                if (stateTransition.not()) {
                                    stateMachineOperations.handleEvent(id, InviteEvent.CancelEvent)
                                } else {
                                    // Without a stored original invitation the remote accept
                                    // cannot be sent, and nothing further happens for this id.
                                    invitesById[id]?.let { invite ->
                                        val userInfo = UserManager.getInstance()
                                        // A join invite carries only the accepter's name and
                                        // image; no co-host ids are sent, so the rtc id is -1 and
                                        // the rtm id empty.
                                        val newMeta = InviteUserMeta(
                                            name = userInfo.name,
                                            inviterRtcID = -1,
                                            inviterRtmID = "",
                                            invType = InviteType.JOIN_INVITE,
                                            dp = userInfo.image
                                        )
                                        // Serialises the meta to the JSON string that becomes the
                                        // invitation payload.
                                        val json =
                                            Moshi.Builder().build().adapter(InviteUserMeta::class.java)
                                                .toJson(newMeta)
                                        // A failed serialisation cancels locally; return@launch
                                        // leaves the coroutine and withLock still releases the
                                        // mutex.
                                        if (json == null) {
                                            stateMachineOperations.handleEvent(
                                                id,
                                                InviteEvent.CancelEvent
                                            )
                                            return@launch
                                        } else {
                                            // Overwrites the payload on the shared invitation
                                            // object so the remote side receives this meta with
                                            // the acceptance.
                                            invite.payload = json
                                            val accepted =
                                                inviteRepository?.acceptRemoteInvitation(invite) ?: false
                                            if (accepted) {
                                                logger.logJoinInvite(
                                                    "accept",
                                                    "$streamInitModel",
                                                    invite.toString() + "inviteCount: ${inviteCount.size}"
                                                )
                                                // A second BookEvent follows a successful remote
                                                // accept; if the machine rejects it the invite is
                                                // cancelled.
                                                stateTransition =
                                                    stateMachineOperations.handleEvent(
                                                        id,
                                                        InviteEvent.BookEvent
                                                    )
                                                if (stateTransition.not()) {
                                                    stateMachineOperations.handleEvent(
                                                        id,
                                                        InviteEvent.CancelEvent
                                                    )
                                                }
                                            } else {
                                                logger.logError(
                                                    "accept",
                                                    "$streamInitModel",
                                                    "JoinInv - Agora Unable to accept invite id: $id"
                                                )
                                                //Local Cancel state
                                                stateMachineOperations.handleEvent(
                                                    id,
                                                    InviteEvent.CancelEvent
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels locally first, then refuses remotely only if the original invitation is still
     * stored. When reached from handleEvent the entry has already been removed, so only the local
     * CancelEvent runs.
     */
    fun tryCancelInviteRequest(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            stateMachineOperations.handleEvent(id, InviteEvent.CancelEvent)
            invitesById[id]?.let { invite ->
                val state = inviteRepository?.refuseRemoteInvitation(invite) ?: false
                if (state) {
                    logger.logJoinInvite(
                        "reject",
                        "$streamInitModel",
                        invite.toString()
                    )
                } else {
                    logger.logError(
                        "cancel",
                        "$streamInitModel",
                        invite.toString()
                    )
                }
            }

        }
    }

    /**
     * Runs only for an invite already in Accepted. It fetches co-host tokens, sends them in the
     * payload and moves the invite to StartJoin on success or Decline on failure; any early return
     * leaves the state unchanged.
     */
    private fun acceptStreamInvite(id: String, profileId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (stateMachineOperations.checkInviteState(id, InviteState.Accepted.toString()).not()) {
                return@launch
            }
            val invite = invitesById[id] ?: return@launch
            val model = streamInitModel ?: return@launch
            val coHostStreamModel = CoHostStreamReqModel(
                model.streamId,
                model.channelId,
                profileId
            )
            // No token means nothing is sent and the invite stays Accepted.
            val coHostToken = requestCohostToken(coHostStreamModel) ?: return@launch
            val userInfo = UserManager.getInstance()
            logger.logStreamInvite(
                "tokens_fetched",
                "$streamInitModel", "rtcUid: ${coHostToken.rtcConfig.userCommId}, rtmId: ${coHostToken.rtmConfig.userHashId}"
            )
            val newMeta = InviteUserMeta(
                name = userInfo.name,
                inviterRtcID = coHostToken.rtcConfig.userCommId,
                inviterRtmID = coHostToken.rtmConfig.userHashId,
                invType = InviteType.STREAM_INVITE,
                rtcToken = coHostToken.rtcConfig.token,
                rtmToken = coHostToken.rtmConfig.token,
                dp = userInfo.image
            )
            // Serialises the meta with the fetched ids and tokens into the invitation payload.
            val json = Moshi.Builder().build().adapter(InviteUserMeta::class.java)
                .toJson(newMeta)
            if (json == null) {
                return@launch
            }
            invite.payload = json
            val accepted = inviteRepository?.acceptRemoteInvitation(invite) ?: false
            // Remote acceptance succeeded, so the joining phase starts; the active count is logged
            // only for diagnostics.
            if (accepted) {
                val activeInvites =
                    stateMachineOperations.getInvitesInState(activeStates, ClientRole.BROADCASTER.role)
                logger.logStreamInvite(
                    "accept",
                    "$streamInitModel",
                    invite.toString() + "inviteCount: ${activeInvites.size}"
                )
                stateMachineOperations.handleEvent(id, InviteEvent.StartJoinEvent)
            } else {
                logger.logError(
                    "accept",
                    "$streamInitModel",
                    "StreamInv - Agora unable to accept invite id: $id"
                )
                // A failed remote accept declines the invite locally.
                stateMachineOperations.handleEvent(id, InviteEvent.DeclineEvent)
            }

        }
    }

    /**
     * POSTs the request model as JSON to the co-host token endpoint and parses the reply; callers
     * treat a null result as no token.
     */
    private suspend fun requestCohostToken(req: CoHostStreamReqModel): CoHostStreamResModel? =
        withContext(Dispatchers.IO) {
            val json = MoshiJsonUtils.toJsonObject(CoHostStreamReqModel::class.java, req)
            BaseRemoteNetworkUtils.asyncCallModelResponse("/live/multicast/cohost-token", json, null, null, "POST", CoHostStreamResModel::class.java)
        }


    /**
     * Persists parsed meta for the invite id without any state transition.
     */
    private fun updateInviteMeta(id: String, meta: InviteUserMeta) {
        viewModelScope.launch(Dispatchers.IO) {
            stateMachineOperations.updateInviteUserMeta(id, meta)
        }
    }

    /**
     * The id passed here is the invite id found by rtc uid, which the state machine uses as its
     * key.
     */
    private fun removeUserByRtmId(rtmId: String) {
        viewModelScope.launch {
            stateMachineOperations.handleEvent(rtmId, InviteEvent.LeaveEvent)
        }
    }

    /**
     * A null id is ignored; otherwise the kicked invite receives FailEvent.
     */
    fun updateUserKicked(rtmId: String?) {
        rtmId ?: return
        viewModelScope.launch {
            stateMachineOperations.handleEvent(rtmId, InviteEvent.FailEvent)
        }
    }

    /**
     * Maps the departed rtc uid to its broadcaster invite; an unknown uid is ignored.
     */
    fun updateUserLeft(uid: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            stateMachineOperations.getInviteIdForRtcId(uid, ClientRole.BROADCASTER.role)?.id?.let {
                removeUserByRtmId(it)
            }
        }
    }

    /**
     * An unreachable user's invite gets AllowJoinEvent, keyed by the invite found for that rtc
     * uid.
     */
    fun updateUserUnReachable(uid: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            stateMachineOperations.getInviteIdForRtcId(uid, ClientRole.BROADCASTER.role)?.id?.let {
                stateMachineOperations.handleEvent(it, InviteEvent.AllowJoinEvent)
            }
        }
    }

    /**
     * Cancels any earlier loop so only one timer runs. Active, Accepted and Joining invites expire
     * after inviteRequestTimeout (default 120000 ms); MayJoin uses timeoutMillis; Booked and
     * Joined are fetched but never expire here. Example: Accepted entered at 0 expires at a pass
     * with ts 121000, but not at exactly 120000, since the test is strict.
     */
    fun beginTimerJob() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch(Dispatchers.IO) {
            //TIMER JOB
            stateMachineOperations.reInitMayJoinStateTimers()
            while (true) {
                // One timestamp per pass, so every invite in the pass is judged against the same
                // moment.
                val ts = System.currentTimeMillis()
                val invites =
                    stateMachineOperations.getInvitesInState(
                        listOf(InviteState.Active.toString()) + activeStates,
                        ClientRole.BROADCASTER.role
                    )

                invites.forEach { invite ->
                    when (invite.state) {
                        InviteState.Active.toString(),
                        InviteState.Accepted.toString(),
                        InviteState.Joining.toString() -> if (ts - invite.stateEnterTs
                            > featureRegistry.inviteRequestTimeout.getLong(120000L)
                        ) {
                            stateMachineOperations.handleEvent(invite.id, InviteEvent.TimeoutEvent)
                        }

                        InviteState.MayJoin.toString() -> if (ts - invite.stateEnterTs
                            > timeoutMillis
                        ) {
                            stateMachineOperations.handleEvent(invite.id, InviteEvent.TimeoutEvent)
                        }
                    }
                }
                // Five-second polling, so a timeout can fire up to about five seconds late; the
                // loop ends only when the job is cancelled.
                delay(5000L)
            }
        }
    }

    /**
     * An empty exclusion list asks for the stored broadcaster invites in any state, which are then
     * rebuilt.
     */
    private fun performDbCleanup() {
        dbCleanupJob?.cancel()
        dbCleanupJob = viewModelScope.launch(Dispatchers.IO) {
            val list = stateMachineOperations.getInvitesNotInState(emptyList(), ClientRole.BROADCASTER.role)
            // Joined and MayJoin invites restart as MayJoin, Joining ones are kept, the rest are dropped
            val newList = list.mapNotNull { invite ->
                when (invite.state) {
                    InviteState.Joined.toString(), InviteState.MayJoin.toString() -> {
                        // A fresh stateEnterTs makes the MayJoin expiry count from this cleanup,
                        // not from the old state entry.
                        StreamInvite(
                            id = invite.id,
                            rtcId = invite.rtcId,
                            userMeta = invite.userMeta,
                            state = InviteState.MayJoin.toString(),
                            stateEnterTs = System.currentTimeMillis(),
                            role = invite.role,
                            streamId = invite.streamId,
                            channelId = invite.channelId,
                        )
                    }

                    InviteState.Joining.toString() -> {
                        invite
                    }

                    else -> null
                }
            }
            // Dropped invites are simply left out of the list handed to registerFreshInvites.
            stateMachineOperations.registerFreshInvites(newList)
        }
    }

    /**
     * Checks the stream model synchronously and registers nothing if it is null. The rtc id comes
     * from the meta so handleIncomingUser can later find this invite by uid.
     */
    private fun registerInvite(id: String, meta: InviteUserMeta) {
        val initModel = streamInitModel ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val invite = StreamInvite(
                id,
                meta.inviterRtcID,
                meta,
                role = ClientRole.BROADCASTER.role,
                streamId = initModel.streamId,
                channelId = initModel.channelId
            )
            stateMachineOperations.registerInvite(invite)
        }
    }

    /**
     * Under the same mutex as accept, sends JoinEvent for the invite matching the uid. If it is
     * not Joined and fewer than four slots are booked, it tries RejoinEvent once; with 4 booked it
     * returns false. Returns true only when the invite ends in Joined, and false for an unknown
     * uid.
     */
    suspend fun handleIncomingUser(uid: Int, inviteSlotBooked: Int): Boolean {
        var stateText = false
        inviteMutex.withLock {
            stateMachineOperations.getInviteIdForRtcId(uid, ClientRole.BROADCASTER.role)
                ?.let { invite ->
                    stateMachineOperations.handleEvent(invite.id, InviteEvent.JoinEvent)
                    stateText = stateMachineOperations.checkInviteState(invite.id, InviteState.Joined.toString())
                    if (stateText.not() && inviteSlotBooked < 4) {
                        stateMachineOperations.handleEvent(invite.id, InviteEvent.RejoinEvent)
                        stateText =
                            stateMachineOperations.checkInviteState(invite.id, InviteState.Joined.toString())
                    }
                }
        }
        return stateText
    }

    /**
     * Subscribes for the lifetime of viewModelScope; with extraBufferCapacity 100 and SUSPEND,
     * state machines suspend on emit once 100 transitions wait for this logger.
     */
    private fun initialiseLogger() {
        viewModelScope.launch {
            stateFlow.collect {
                logger.logTransition("$streamInitModel", it)
            }
        }
    }

    /**
     * Dispatches invitation events by subtype; event kinds not matched here are ignored.
     */
    fun handleEvent(event: CallEvent) {
        when (event) {
            is IncomingInviteEvent -> {
                // Events without an invitation are dropped.
                val invite = event.invitation() ?: return
                // Stored before parsing, so an invitation with unreadable content is still kept
                // for later refuse calls.
                invitesById[invite.inviteId()] = invite
                val content = invite.contentProvider().invoke() ?: return
                // Content that yields no meta stops handling after the invitation has been stored.
                val meta = InviteMetaParser().parse(content) ?: return
                when (meta.invType) {
                    InviteType.STREAM_INVITE -> {
                        updateInviteMeta(invite.inviteId(), meta)
                        logger.logStreamInvite(
                            "received",
                            "${streamInitModel}",
                            invite.toString()
                        )
                        // Acceptance starts only when a profile id is present; it and
                        // updateInviteMeta run in separate coroutines with no ordering between
                        // them.
                        meta.profileId?.let { acceptStreamInvite(invite.inviteId(), it) }
                    }

                    InviteType.JOIN_INVITE -> {
                        logger.logJoinInvite("received", "$streamInitModel", invite.toString())
                        registerInvite(invite.inviteId(), meta)
                    }

                    InviteType.REJOIN_INVITE -> {
                        // do nothing
                    }
                }
            }

            is CallEndedEvent -> {
                //byPassed
                event.invitation()
            }

            is InviteCancelledEvent -> {
                // Removes the stored invitation before starting the cancel coroutine.
                event.invitation()?.let {
                    invitesById.remove(it.inviteId())
                    tryCancelInviteRequest(it.inviteId())
                }
            }

            is InviteRejectedEvent -> {
                // Handled the same way as a cancellation: remove, then cancel locally.
                event.invitation()?.let {
                    invitesById.remove(it.inviteId())
                    tryCancelInviteRequest(it.inviteId())
                }
            }

        }
    }

}
