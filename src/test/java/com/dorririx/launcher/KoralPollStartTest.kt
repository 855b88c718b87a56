package com.dorririx.launcher

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.story2.UserSession
import com.google.android.material.tabs.TabLayout
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.platform.feed.presentation.recycleview.widgetview.KoralWebviewWrapper
import com.dorririx.platform.navigation.data.datasource.LiveOnBoardingFailure
import com.dorririx.platform.onboarding.OnboardingHelper
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.PollServiceHost
import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.model.UserContext
import com.inmobi.koral.model.dto.PollSummary
import com.inmobi.koral.webview.IKoralWebViewDelegate
import com.inmobi.koral.webview.PollCreative
import fullscreen.FullScreenRedirectFragment
import java.util.Collections
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Issue 14, job 3, from the program's start: with RootActivity up and no user yet, the live page's
 * OnboardingHelper registers a guest with the login server and starts the Koral SDK for that user
 * (no advertising id here, so the user's fallback device id), which fetches a poll's summary from
 * the poll server and caches it; the feed's KoralWebviewWrapper shows the poll, and the vote its
 * page's script hands to KoralBridge is sent to the server and updates the cached summary; a page
 * that a link opens (FullScreenRedirectFragment) gets the poll token from KoralRewardsBridge.
 * Closing RootActivity shuts the SDK down, and a logout (KoralSdkInitializerImpl) drops its token.
 * The SDK's
 * hosts are fixed HTTPS names: a local server on 127.0.0.1 stands in for them as the proxy the
 * client tunnels through, with a certificate for the poll hosts that this test trusts.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class KoralPollStartTest {

    private val host = PollServiceHost()
    private val server = host.server
    private val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private val summary = """{"data":{"guid":"poll-9","channel":{"id":"c1","storyId":"story-k7","storyUrl":"u",
        "timeRange":{},"widgetInfo":{"rotate":0.0,"scale":1.0,"translate":[0.0,0.0],"width":1,"stickerWidth":1}},
        "responseCounts":{"yes":%d,"no":1},"optionAnswered":null},"requestId":"r"}"""

    @After
    fun tearDown() {
        IKoralSDK.destroy()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        host.close()
    }

    @Test
    fun pollSummaryIsFetchedAndCachedAndAVoteFromThePollPageIsRecorded() {
        // As a fresh process: an SDK that an earlier test's page started for its user would be kept
        // (SdkInitializer.initSdk keeps an existing instance).
        IKoralSDK.destroy()
        startPollServer()
        goOnline()
        val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
        val root = controller.get()
        idle()

        LoginServer { path, _ ->
            if (path.startsWith("/v3/auth/onboard")) {
                loginAnswer("""{"gsc":"700","data":{"id":"g-41","username":"guest41","anonymous":true}}""", session = true)
            } else MockResponse().setResponseCode(404)
        }.use { login ->
            runBlocking { OnboardingHelper().checkAndOnboardUser("live_page") }
            assertEquals(1, login.requests.count { it.startsWith("/v3/auth/onboard") })
        }
        val sdk = IKoralSDK.getInstance()!!
        assertEquals(UserContext("g-41", "INV__g-41"), sdk.userContext)
        val fetched = fetchSummary(sdk, "story-k7")
        assertEquals(mapOf("yes" to 3, "no" to 1), fetched.responseCounts)
        assertSame(fetched, fetchSummary(sdk, "story-k7"))

        val pollView = KoralWebviewWrapper(root).pollView!!
        var answered: String? = null
        pollView.eventListener = object : IKoralWebViewDelegate {
            override fun onPollAnswered(pollId: String, pollDetail: PollCreative?) { answered = pollId }
        }
        pollView.setLoading("story-k7", true)
        pollView.loadPollCreative(PollCreative("poll-9", fetched.responseCounts, null, "story-k7"))
        assertEquals(ConfigHelper.getCreativeWidgetUrl(), shadowOf(pollView).lastLoadedUrl)

        // The poll page's script reports the user's choice
        val bridge = shadowOf(pollView).getJavascriptInterface("KoralBridge")
        bridge.javaClass.getMethod("onPollAnswered", String::class.java)
            .invoke(bridge, """{"data":{"event":"answer","optionId":"yes","pollId":"poll-9"}}""")
        idleUntil { fetched.optionAnswered != null }

        assertEquals("poll-9", answered)
        assertEquals("yes", fetched.optionAnswered)
        assertEquals(mapOf("yes" to 4, "no" to 1), fetched.responseCounts)
        assertEquals(
            listOf("/api/v1/thirdparty/authenticate", "/api/v1/thirdparty/DORRIRIX/stories/story-k7",
                "/api/v1/thirdparty/polls/poll-9/answer"),
            paths.filter { it.startsWith("/api/") }
        )

        val tab = root.findViewById<TabLayout>(R.id.tab_layout)!!.selectedTabPosition
        DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "custom/rewards"))
        idleUntil { screenOf(root, tab) is FullScreenRedirectFragment }
        val rewards = shadowOf(webViewIn(screenOf(root, tab)!!.requireView())).getJavascriptInterface("KoralRewardsBridge")
        assertEquals("tok-42", rewards.javaClass.getMethod("fetchAppToken").invoke(rewards))

        closeScreen(controller)
        assertNull(IKoralSDK.getInstance())
        assertEquals("tok-42", ConfigHelper.getToken())
        UserSession.getInstance().logout(root, false, false)
        assertNull(ConfigHelper.getToken())
    }

    @Test
    fun aGuestTheLoginServerRefusesGetsTheLivePagesFailureAndNoPollSdk() {
        LoginServer { _, _ -> loginAnswer("""{"gsc":"626","message":"blocked","data":{}}""") }.use {
            assertThrows(LiveOnBoardingFailure::class.java) {
                runBlocking { OnboardingHelper().checkAndOnboardUser("live_page") }
            }
        }
        assertNull(IKoralSDK.getInstance())
    }

    private fun startPollServer() {
        server.dispatcher = object : Dispatcher() {
            // Each connection first asks for the tunnel, which then turns to TLS
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method == "CONNECT") return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                val path = request.path.orEmpty()
                paths += path
                return when (path) {
                    "/api/v1/thirdparty/authenticate" ->
                        MockResponse().setBody("""{"data":{"existingUser":true,"token":"tok-42"},"requestId":"r1"}""")
                    "/api/v1/thirdparty/DORRIRIX/stories/story-k7" -> MockResponse().setBody(summary.format(3))
                    "/api/v1/thirdparty/polls/poll-9/answer" ->
                        if (request.getHeader("Authorization") == "Bearer tok-42") MockResponse().setBody(summary.format(4))
                        else MockResponse().setResponseCode(401)
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
        host.start()
    }

    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    private fun fetchSummary(sdk: IKoralSDK, storyId: String): PollSummary {
        var result: PollSummary? = null
        var failed = false
        sdk.getPollSummary(storyId, object : IKoralDelegate<PollSummary> {
            override fun onSuccess(data: PollSummary?) { result = data }
            override fun onFailure() { failed = true }
        })
        idleUntil { result != null || failed }
        return result ?: error("no poll summary (failed=$failed)")
    }
}
