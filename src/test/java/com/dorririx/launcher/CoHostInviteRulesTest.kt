package com.dorririx.launcher

import app.messaging.CallInvitation
import app.messaging.PeerMessageRequest
import com.dorririx.common.live.invite.InviteType
import com.dorririx.common.live.invite.InviteUserMeta
import com.dorririx.common.live.invite.InviteUserMetaParser
import com.dorririx.creation.features.liveStream.CreationInviteVM
import com.dorririx.creation.features.liveStream.RTCConfig
import com.dorririx.creation.features.liveStream.RTMConfig
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.multicastrequest.MulticastRequestModel
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.dorririx.dorririx_rtm_live.domain.operations.EntityOperation
import kotlinx.coroutines.runBlocking
import live.events.CallInvitationEndedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * The live host's co-host join requests (CreationInviteVM, which the requests sheet answers with),
 * on the started app: a viewer's join invitation is listed as Active; accepting it books a slot and
 * answers the invitation with the host's meta, a refused answer cancels it, and no more than three
 * co-hosts hold a slot at once.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class CoHostInviteRulesTest {

    private class Messaging : EntityOperation {
        var answer = true
        val answered = mutableListOf<String?>()
        override suspend fun acceptRemoteInvitation(callInvitation: CallInvitation) = answer.also { answered += callInvitation.payload }
        override suspend fun sendLocalInvitation(callInvitation: CallInvitation) = false
        override fun sendMessageSync(peerMessageRequest: PeerMessageRequest) {}
        override suspend fun refuseRemoteInvitation(callInvitation: CallInvitation) = true
        override suspend fun cancelLocalInvitation(callInvitation: CallInvitation) = false
    }

    private val messaging = Messaging()
    private lateinit var vm: CreationInviteVM

    private fun isIn(id: String, state: InviteState) =
        runBlocking { vm.stateMachineOperations.checkInviteState(id, state.toString()) }

    private fun invite(id: String) {
        val meta = InviteUserMetaParser().serialize(InviteUserMeta("Viewer $id", 7, id, InviteType.JOIN_INVITE))
        vm.handleEvent(CallInvitationEndedEvent(CallInvitation(id, "host", null, null) { meta }))
        idleUntil { isIn(id, InviteState.Active) }
    }

    private fun accept(id: String, expected: InviteState) {
        vm.tryAcceptJoinInviteRequest(MulticastRequestModel(id, "Viewer $id", "", null, true, id))
        idleUntil { isIn(id, expected) }
        assertTrue("$id should be $expected", isIn(id, expected))
    }

    @Test
    fun joinRequestsAreBookedUpToThreeCoHosts() {
        vm = CreationInviteVM()
        // the stored invites' cleanup runs first, on the view model's start
        Thread.sleep(500)
        vm.init(messaging, null, StreamInitModel("c-1", RTCConfig("rtc", 1), RTMConfig("rtm", "h-1"), "s-1", shapeID = "", avRtcConfig = null))
        listOf("v1", "v2", "v3", "v4", "v5").forEach(::invite)

        messaging.answer = false
        accept("v1", InviteState.Cancelled)
        messaging.answer = true
        listOf("v2", "v3", "v4").forEach { accept(it, InviteState.Accepted) }
        // the host's answer carries its own meta as a join invite, with no co-host tokens
        val answer = InviteUserMetaParser().parse(messaging.answered.last()!!)!!
        assertEquals(InviteType.JOIN_INVITE to -1, answer.invType to answer.inviterRtcID)

        // a fourth co-host is not booked: the request stays open and is not answered
        accept("v5", InviteState.Active)
        Thread.sleep(300)
        idle()
        assertTrue(isIn("v5", InviteState.Active))
        assertEquals(4, messaging.answered.size)
    }
}
