package com.dorririx.dorririx_agora_rtm_imp.di

import android.app.Application
import app.analytics.events.EventLogger
import app.messaging.ChannelMessageRequest
import com.dorririx.dorririx_core_live.datalayer.ViewerLiveSpec
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_rtm_live.domain.operations.RtmOperations
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import live.events.MessageReceivedEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AgoraRtmChatTest {

    private val noDependencies = object : RtmLiveDependencies {}

    private val logger = object : EventLogger {
        override fun logEvent(eventType: String, errorCode: Int?, errorMessage: String?, action: String?, context: String?, source: String?, extras: String?) {}
    }

    private fun spec(userId: String, role: ClientRole) =
        ViewerLiveSpec(userId, "rtm-token", null, "channel7", "stream7", role, 0, 30, "720p", null, null, "block", null, null)

    @Test
    fun aViewerWhoJoinedTheChannelReceivesTheHostsChatMessage() = runBlocking {
        val host = RtmLiveComponent.create(noDependencies)
        val viewer = RtmLiveComponent.create(noDependencies)
        for (component in listOf(host, viewer)) {
            component.actions.initialize(RuntimeEnvironment.getApplication(), "agora-app", logger)
            component.actions.open()
        }
        val hostRtm = host.uiState.apply { liveSpec = spec("host1", ClientRole.BROADCASTER) }
        val viewerRtm = viewer.uiState.apply { liveSpec = spec("viewer1", ClientRole.AUDIENCE) }

        assertTrue(hostRtm.open())
        assertTrue(viewerRtm.open())
        val events = viewerRtm.read()

        RtmOperations("channel7", hostRtm).channelOperation
            .sendMessage(ChannelMessageRequest("{\"ty\":\"nm\",\"msg\":\"hello\"}", "nm", "host1", "m1"))

        val received = withTimeout(5000) { events.filterIsInstance<MessageReceivedEvent>().first() }
        assertEquals(MessageReceivedEvent("{\"ty\":\"nm\",\"msg\":\"hello\"}", "host1"), received)
    }
}
