package com.dorririx.launcher

import android.os.Looper
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_vibe_common_api.data.ReactionsRequest
import com.dorririx.lib_vibe_common_api.scopes.DataSourceScope
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.platform.rsdk.abstraction.LiveFragmentProviderImpl
import com.dorririx.platform.rsdk.util.VibeDeeplinkMode
import com.selrofen.dorririx.bff_models.consumption.vibes.StreamStatus
import hq.StreamInfo
import hq.VibeInitData2
import interaction.messages.CommentData
import interaction.messages.ReactionInteractionMessage
import interaction.messages.StickyInteractionMessage
import interaction.messages.StickyInteractionsData
import iq.VibeInteractionBackendDS
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import op.VibeRtmBackendDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * Issue 8, job 2, from the program's start: a vibe opened from its link gets the viewer module's
 * backend interactions (VibeInteractionBackendDSImpl on InteractionsStoreImpl, in the vibe's data
 * source scope); a recorded stream's sticky note goes out to the interactions server (a local HTTPS
 * server the app's network client points at) with the viewer's token, while a live stream's
 * interactions are not posted there.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class VibeBackendInteractionsStartTest {

    @Test
    fun aRecordedVibesStickyNoteIsPostedToTheInteractionsServer() {
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        val server = MockWebServer()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.enqueue(MockResponse().setBody("""{"status":"ok"}"""))
        server.start()
        val appClient = GlobalContext.get().get<NetworkClientNew>()
        try {
            val (controller, _) = startOnFeedTab()
            val fragment = LiveFragmentProviderImpl().createFragment(VibeDeeplinkMode("v8", "https://www.dorririx.com/live/vibes/stream/v8.m3u8", null), null) as VibeFragment
            controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
            repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
            // The app's network client, pointed at the interactions server once the feed has its own.
            loadKoinModules(module { single<NetworkClientNew> { localClient(certificate, server.port) } })

            // The backend's feed of the stream's interactions is the opener's to hand in; none reads here.
            val feed = object : VibeRtmBackendDataSource {
                override suspend fun connect(streamId: String, reactionsRequest: ReactionsRequest) {}
                override suspend fun disconnect(streamId: String?) {}
                override fun observeMessages(streamId: String): Flow<List<interaction.messages.InteractionMessage>> = emptyFlow()
                override fun observeStreamIds(): Flow<String> = emptyFlow()
            }
            val backend = fragment.scope.get<DataSourceScope>().scope
                .get<VibeInteractionBackendDS> { parametersOf(feed, VibeInitData2("tok-8", null)) }
            runBlocking { backend.open() }

            backend.setStreamInfo(StreamInfo("v8", "vibes", StreamStatus.live))
            backend.sendInteraction(ReactionInteractionMessage("r-1", 1L, null, "rx", "u-8", "android", null))
            backend.setStreamInfo(StreamInfo("v8", "vibes", StreamStatus.done))
            backend.sendInteraction(
                StickyInteractionMessage("s-8", 2L, null, "nm", "u-8", "android", "nm",
                    StickyInteractionsData(CommentData("text", "encore", null), null, null))
            )

            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            assertEquals("POST /live/interactions/v1/vibes/v8/chat/comment", "${request.method} ${request.path}")
            assertEquals("tok-8", request.getHeader("Authorization"))
            val body = request.body.readUtf8()
            assertTrue(body, body.startsWith("""{"data":{"id":"s-8"""") && "encore" in body)
            assertEquals(1, server.requestCount)
            runBlocking { backend.close() }
            closeScreen(controller)
        } finally {
            loadKoinModules(module { single<NetworkClientNew> { appClient } })
            server.shutdown()
        }
    }
}
