package com.inmobi.koral

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.model.UserContext
import com.inmobi.koral.model.dto.PollSummary
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The SDK talks to its fixed HTTPS host; a local server on 127.0.0.1 stands in for it as the
 * proxy the client tunnels through, with a certificate for the poll hosts that this test trusts.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KoralSDKTest {

    private val host = PollServiceHost()
    private val server = host.server

    @Before
    fun setUp() {
        host.start()
    }

    @After
    fun tearDown() {
        IKoralSDK.destroy()
        host.close()
    }

    @Test
    fun pollSummaryIsFetchedWithTheIssuedTokenOnceAndThenServedFromCache() {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END))
        server.enqueue(MockResponse().setBody("""{"data":{"existingUser":true,"token":"tok-42"},"requestId":"r1"}"""))
        server.enqueue(
            MockResponse().setBody(
                """{"data":{"guid":"poll-9","channel":{"id":"c1","storyId":"story-7","storyUrl":"u",
                "timeRange":{},"widgetInfo":{"rotate":0.0,"scale":1.0,"translate":[0.0,0.0],"width":1,"stickerWidth":1}},
                "responseCounts":{"yes":3,"no":1},"optionAnswered":null},"requestId":"r2"}"""
            )
        )

        IKoralSDK.initialize(RuntimeEnvironment.getApplication(), UserContext("user-1", "device-1"))
        val sdk = IKoralSDK.getInstance()!!
        val first = fetchSummary(sdk, "story-7")
        val second = fetchSummary(sdk, "story-7")

        assertEquals("poll-9", first.guid)
        assertEquals(mapOf("yes" to 3, "no" to 1), first.responseCounts)
        assertSame(first, second)
        assertEquals("CONNECT", server.takeRequest().method)
        val auth = server.takeRequest()
        assertEquals("/api/v1/thirdparty/authenticate", auth.path)
        assertEquals("""{"deviceId":"device-1","thirdPartyUserId":"user-1"}""", auth.body.readUtf8())
        val summary = server.takeRequest()
        assertEquals("/api/v1/thirdparty/DORRIRIX/stories/story-7", summary.path)
        assertEquals("Bearer tok-42", summary.getHeader("Authorization"))
        assertEquals(3, server.requestCount)
    }

    @Test
    fun aServerErrorFromTheAuthEndpointFailsThePollSummaryRequest() {
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END))
        server.enqueue(MockResponse().setResponseCode(500))

        IKoralSDK.initialize(RuntimeEnvironment.getApplication(), UserContext("user-1", "device-1"))
        val failure = runCatching { fetchSummary(IKoralSDK.getInstance()!!, "story-7") }.exceptionOrNull()

        assertEquals("no poll summary (failed=true)", failure?.message)
    }

    private fun fetchSummary(sdk: IKoralSDK, storyId: String): PollSummary {
        var result: PollSummary? = null
        var failed = false
        sdk.getPollSummary(storyId, object : IKoralDelegate<PollSummary> {
            override fun onSuccess(data: PollSummary?) { result = data }
            override fun onFailure() { failed = true }
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && !failed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result ?: error("no poll summary (failed=$failed)")
    }
}
