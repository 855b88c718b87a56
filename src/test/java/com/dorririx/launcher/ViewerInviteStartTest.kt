package com.dorririx.launcher

import androidx.lifecycle.ViewModelProvider
import com.dorririx.common.live.invite.InviteType
import com.dorririx.dorririx_agora_rtm_imp.di.RtmLiveComponentHolder
import com.dorririx.dorririx_rtm_live.datalayer.agora.datasource.RtmClientDataSource
import com.dorririx.dorririx_rtm_live.datalayer.statemachine.InviteState
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.feed.presentation.viewmodel.LiveSharedViewModel
import com.dorririx.platform.live.invites.CurrentInvitationMeta
import com.dorririx.platform.live.invites.ViewerInviteHandler
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener
import io.agora.rtm.RtmClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import liveconfig.LiveWidgetViewConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * Issue 4 job 9 / issue 9 job 5, from the program's start: on the live page a viewer's request to
 * join goes to the streamer over the messaging stand-in and is stored (MulticastDB's invites); the
 * streamer's invitation back books it, and the streamer withdrawing it cancels it, which the
 * page's getStreamInvites shows.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ViewerInviteStartTest {

    private val liveServer = ProfileServer { path ->
        if (path == "/live/consumption/v2/stream/s1") {
            streamPage(""","livePlayUrl":"https://play/s1.m3u8"""")
        } else null
    }

    private val streamer = RtmClient.createInstance(null, "rtm-app", null)
    private var viewer: RtmClientDataSource? = null

    @After
    fun tearDown() {
        ViewerInviteHandler.release()
        streamer.logout(null)
        viewer?.logoutSync()
        closeLive(liveServer)
    }

    @Test
    fun aRequestToJoinIsStoredBookedByTheStreamerAndCancelledOnThePage() {
        liveServer.start().withBaseRemoteDataSource()
        signIn()
        val controller = openLiveLink()
        val root: RootActivity = controller.get()
        idleUntil { page(root)?.navigationAdapter?.snapshot()?.any { it is LiveWidgetViewConfig } == true }
        val shared = ViewModelProvider(page(root)!!).get(LiveSharedViewModel::class.java)
        val invites = shared.inviteStateMachine

        // The viewer's messaging client logged in as the page's channel join logs it in.
        val session = RtmLiveComponentHolder.component
        val platform = PlatformComponentHolder.componentFlow!!.invoke()
        val client = platform.rtmClientDataSource() as RtmClientDataSource
        viewer = client
        client.initialize(RuntimeEnvironment.getApplication(), "rtm-app", platform.liveEventsLogger())
        runBlocking(Dispatchers.IO) {
            client.open()
            client.login("u-7", "token")
            client.getClientEvents().isActive()
        }
        val requests = mutableListOf<RemoteInvitation>()
        streamer.login("token", "u9", null)
        streamer.rtmCallManager.setEventListener(Requests(requests))

        runBlocking { ViewerInviteHandler.submitRequestToJoin(Request, invites, 30_000) }
        assertEquals(listOf("u-7"), requests.map { it.callerId })
        assertEquals("JOIN_INVITE", JSONObject(requests.single().content).getString("invType"))
        assertEquals(true, runBlocking { invites.checkInviteState("u9", InviteState.Active.toString()) })

        val booking = streamer.rtmCallManager.createLocalInvitation("u-7")
        booking.content = """{"name":"Asha","inviterRtcID":9,"inviterRtmID":"u9","invType":"${InviteType.JOIN_INVITE}"}"""
        streamer.rtmCallManager.sendLocalInvitation(booking, null)
        idleUntil { runBlocking { invites.checkInviteState("u9", InviteState.Accepted.toString()) } }
        assertEquals(true, runBlocking { invites.checkInviteState("u9", InviteState.Accepted.toString()) })

        streamer.rtmCallManager.cancelLocalInvitation(booking, null)
        val shown = runBlocking { withTimeout(5_000) { shared.getStreamInvites().first { it.isNotEmpty() } } }
        assertEquals(listOf("u9" to InviteState.Cancelled.toString()), shown.map { it.id to it.state })
        assertEquals("Asha", shown.single().userMeta.name)
        assertSame(client, session.actions)
        closeScreen(controller)
    }

    private fun page(root: RootActivity) = shown(root.supportFragmentManager).filterIsInstance<LivePageFragment>().firstOrNull()

    /** The viewer (u-7, "ravi") asking to join Asha's stream s1. */
    private object Request : CurrentInvitationMeta {
        override fun streamer() = object : CurrentInvitationMeta.Streamer {
            override fun user() = object : CurrentInvitationMeta.User {
                override val name = "ravi"
                override val profileImage: String? = null
                override fun userHandle() = "ravi"
            }
            override fun userId() = "u-7"
            override fun uid() = 17
        }

        override fun streamMeta() = object : CurrentInvitationMeta.StreamMeta {
            override fun streamerId() = "u9"
            override fun streamerName() = "Asha"
            override fun streamId() = "s1"
            override fun channelId() = "c1"
        }
    }

    /** The streamer's side: the requests it receives. */
    private class Requests(private val received: MutableList<RemoteInvitation>) : RtmCallEventListener {
        override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {
            remoteInvitation?.let { received += it }
        }
        override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) = Unit
        override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, response: String?) = Unit
        override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, response: String?) = Unit
        override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) = Unit
        override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) = Unit
        override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) = Unit
        override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) = Unit
        override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) = Unit
    }
}
