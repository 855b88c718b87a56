/*
 * Runs a viewer's request to join or stream with a broadcaster over RTM invitations and mirrors
 * the outcome into an injected invite state machine. submitRequestToJoin stores the invitation
 * meta and state machine, starts one event-collecting coroutine, sends a JOIN_INVITE and, on
 * success, resets the machine with a StreamInvite. submitRequestToStream sends a STREAM_INVITE
 * from the stored meta and returns false if none is stored. Incoming RTM invite events become
 * state-machine events. Revoke and start events clear the pending invitation, and release cancels
 * the collector and drops all state.
 */
package com.dorririx.platform.live.invites

import com.dorririx.common.live.invite.InviteStateMachineOperations
import com.dorririx.common.live.invite.InviteType
import com.dorririx.common.live.invite.InviteUserMeta
import com.dorririx.common.live.invite.InviteUserMetaParser
import com.dorririx.common.live.invite.StreamInvite
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.datalayer.agora.InviteRtmEntityImp
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteEvent
import app.messaging.CallInvitation
import datasource.RtmClient2
import rtmevents.AgoraInviteEvent
import rtmevents.InviteReceivedEvent
import rtmevents.InviteRevokedEvent
import rtmevents.InviteStartedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

object ViewerInviteHandler {

    /**
     * Resolved on first access, so componentFlow must already be set by then or the !! throws.
     */
    private val rtmClientDataSource: RtmClient2 by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().rtmClientDataSource()
    }

    private val rtmClientDataSource2: RtmClient2 by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().rtmClientDataSource2()
    }

    /**
     * Built from both clients; its event stream feeds the collector in initObserver and its entity
     * operations send and cancel invitations.
     */
    private val inviteManager: InviteRtmEntityImp by lazy {
        InviteRtmEntityImp(rtmClientDataSource, rtmClientDataSource2)
    }

    /**
     * Holds the last invitation handed to inviteUser, so checkPendingInvitation can cancel it
     * later.
     */
    private var invitation: CallInvitation? = null

    private var stateMachine: InviteStateMachineOperations? = null

    private var currentInvitation: CurrentInvitationMeta? = null

    private var observerScope: CoroutineScope? = null

    /**
     * Yields false when there is no invitation, otherwise whatever cancelLocalInvitation reports.
     */
    private suspend fun checkInvitation(callInvitation: CallInvitation?): Boolean =
        callInvitation?.let {
            inviteManager.rtmClientEntityOperations.entityOperation.cancelLocalInvitation(callInvitation)
        } ?: false

    private fun clearInvitation() {
        invitation = null
        currentInvitation = null
    }

    suspend fun checkPendingInvitation() {
        // The cancel result is discarded, and nothing local is cleared here.
        checkInvitation(invitation)
    }

    private suspend fun handleInviteEvent(event: AgoraInviteEvent) {
        when (event) {
            is InviteReceivedEvent -> {
                // An event without an invitation is ignored.
                val invite = event.invitation() ?: return
                val content = invite.contentProvider().invoke()
                content?.let { invalidContent ->
                    val inviteUserMetaParser = InviteUserMetaParser()
                    // Unparseable content returns from the whole handler, so no state-machine
                    // event is sent.
                    val metaData = inviteUserMetaParser.parse(invalidContent) ?: return
                    when (metaData.invType) {
                        InviteType.JOIN_INVITE -> {
                            // The meta is updated before the event so the machine sees the
                            // sender's details when it handles BookEvent.
                            stateMachine?.updateInviteUserMeta(invite.inviteId(), metaData)
                            stateMachine?.handleEvent(invite.inviteId(), InviteEvent.BookEvent)
                        }
                        InviteType.STREAM_INVITE -> {
                            stateMachine?.updateInviteUserMeta(invite.inviteId(), metaData)
                            stateMachine?.handleEvent(invite.inviteId(), InviteEvent.StartJoinEvent)
                        }
                        // Rejoin invites are received but produce no state-machine event.
                        InviteType.REJOIN_INVITE -> {
                        }
                    }
                }
            }
            is InviteRevokedEvent -> {
                val invite = event.invitation()
                invite?.let {
                    // Decline is delivered before Cancel, in that order. clearInvitation below
                    // runs even when the event carries no invitation.
                    stateMachine?.handleEvent(invite.inviteId(), InviteEvent.DeclineEvent)
                    stateMachine?.handleEvent(invite.inviteId(), InviteEvent.CancelEvent)
                }
                clearInvitation()
            }
            is InviteStartedEvent -> {
                val invite = event.invitation()
                invite?.let {
                    // Accepted then Finished, marking the invite as both taken up and done.
                    stateMachine?.handleEvent(invite.inviteId(), InviteEvent.AcceptedEvent)
                    stateMachine?.handleEvent(invite.inviteId(), InviteEvent.FinishedEvent)
                }
                clearInvitation()
            }
            else -> {
            }
        }
    }

    suspend fun handleInviteEvent(id: String, event: InviteEvent) {
        // ResetEvent is still forwarded before the machine is dropped, so it can reset itself.
        // After that, every event is ignored until submitRequestToJoin installs a machine again.
        stateMachine?.handleEvent(id, event)
        if (event == InviteEvent.ResetEvent) {
            stateMachine = null
        }
    }

    private fun initObserver(inviteLogoffBuffer: Long) {
        // Stores an absolute deadline. For example, now = 1,000,000 ms and a buffer of 30,000 give
        // 1,030,000. It is refreshed on every call, even when the collector already runs.
        val invLogoffBuffer = System.currentTimeMillis() + inviteLogoffBuffer
        rtmClientDataSource.setLogoffTime(invLogoffBuffer)
        // Events are collected by a single scope, started only once
        if (observerScope != null) {
            return
        }
        // Collection runs on Dispatchers.Default, and only AgoraInviteEvent instances are handled.
        observerScope = CoroutineScope(Dispatchers.Default)
        observerScope?.launch {
            inviteManager.getEvents().collect { event ->
                if (event is AgoraInviteEvent) {
                    handleInviteEvent(event)
                }
            }
        }
    }

    private suspend fun inviteUser(caller: String, callee: String, content: String): Boolean {
        val invitation = CallInvitation(caller, callee, content, null) { null }
        // Stored before sending, so a later cancel can reach it even if the send fails.
        this.invitation = invitation
        return inviteManager.rtmClientEntityOperations.entityOperation.sendLocalInvitation(invitation)
    }

    fun release() {
        // The collector is cancelled and nulled, so the next submitRequestToJoin starts a fresh
        // one.
        observerScope?.cancel()
        observerScope = null
        stateMachine = null
        clearInvitation()
    }

    suspend fun submitRequestToJoin(
        currentInvitationMeta: CurrentInvitationMeta,
        inviteStateMachine: InviteStateMachineOperations,
        inviteLogoffBuffer: Long
    ) {
        currentInvitation = currentInvitationMeta
        // Both fields are set before the observer starts, so early events reach the new machine.
        stateMachine = inviteStateMachine
        initObserver(inviteLogoffBuffer)
        currentInvitation?.also {
            val streamer = it.streamer()
            val streamMeta = it.streamMeta()
            val callerMeta = streamer.user()
            val callSid = streamer.userId()
            val calleeSid = streamMeta.streamerId()
            val inviteUserMeta = InviteUserMeta(
                callerMeta.name,
                streamer.uid(),
                callSid,
                InviteType.JOIN_INVITE,
                callerMeta.profileImage,
                callerMeta.userHandle()
            )
            val content = InviteUserMetaParser().serialize(inviteUserMeta)
            // The invitation is sent with calleeSid as caller and callSid as callee, matching
            // inviteUser's parameter order.
            val invited = inviteUser(calleeSid, callSid, content)
            if (invited) {
                // The meta for the state machine carries the streamer name, uid -1 and an empty
                // user id.
                val data = InviteUserMeta(
                    streamMeta.streamerName(),
                    -1,
                    "",
                    InviteType.JOIN_INVITE
                )
                val invite = StreamInvite(
                    calleeSid,
                    streamer.uid(),
                    data,
                    role = ClientRole.AUDIENCE.role,
                    streamId = streamMeta.streamId(),
                    channelId = streamMeta.channelId()
                )
                // The machine is reset only after a successful send; a failed send leaves it
                // untouched.
                inviteStateMachine.resetWithInvite(invite)
            }
        }
    }

    suspend fun submitRequestToStream(id: String?): Boolean {
        currentInvitation?.also {
            val streamer = it.streamer()
            val streamMeta = it.streamMeta()
            val callerMeta = streamer.user()
            val callSid = streamer.userId()
            val calleeSid = streamMeta.streamerId()
            // A request for any stream other than the stored streamer returns false without
            // sending anything.
            if (id != calleeSid) return false
            val inviteUserMeta = InviteUserMeta(
                callerMeta.name,
                streamer.uid(),
                callSid,
                InviteType.STREAM_INVITE,
                callerMeta.profileImage,
                callerMeta.userHandle()
            )
            val content = InviteUserMetaParser().serialize(inviteUserMeta)
            val invited = inviteUser(calleeSid, callSid, content)
            if (invited) {
                return true
            }
            // A failed send is reported to the machine as a decline keyed by the streamer id
            // before returning false.
            stateMachine?.handleEvent(calleeSid, InviteEvent.DeclineEvent)
        }
        return false
    }
}
