package com.dorririx.launcher

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.story2.UserSession
import com.dorririx.common.user.UrlConfig
import com.dorririx.core.datasource.DataBroadcastSource
import com.dorririx.core.datasource.DeeplinkReceivedBroadcastData
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.platform.navigation.data.datasource.LiveOnBoardingFailure
import com.dorririx.platform.onboarding.OnboardingHelper
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.PollServiceHost
import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.model.UserContext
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
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: a guest's live link opens the live page, which registers the guest with
 * the login server and starts the Koral poll SDK for that user (no advertising id here, so the
 * user's fallback device id); a page that a link opens (FullScreenRedirectFragment) asks the SDK,
 * through KoralRewardsBridge, for the poll service's token, which the SDK fetches from the poll
 * server. Closing home shuts the SDK down, and a logout (KoralSdkInitializerImpl) drops its token.
 * The SDK's hosts are fixed HTTPS names: a local server on 127.0.0.1 stands in for them as the
 * proxy the client tunnels through, with a certificate for the poll hosts that this test trusts.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class KoralPollStartTest {

    private val host = PollServiceHost()
    private val server = host.server
    private val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())

    @After
    fun tearDown() {
        IKoralSDK.destroy()
        UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
        host.close()
    }

    @Test
    fun aGuestsLivePageStartsThePollSdkWhoseTokenALinkedPageFetches() {
        // As a fresh process: an SDK that an earlier test's page started for its user would be kept
        // (SdkInitializer.initSdk keeps an existing instance).
        IKoralSDK.destroy()
        startPollServer()
        LoginServer { path, _ ->
            if (path.startsWith("/v3/auth/onboard")) {
                loginAnswer("""{"gsc":"700","data":{"id":"g-41","username":"guest41","anonymous":true}}""", session = true)
            } else MockResponse().setResponseCode(404)
        }.use { login ->
            // The live link, on the app's own host (which the login server plays)
            goOnline()
            val controller = Robolectric.buildActivity(RootActivity::class.java).setup()
            DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "watchlive/stream/s1"))
            idleUntil { IKoralSDK.getInstance() != null }
            assertEquals(1, login.requests.count { it.startsWith("/v3/auth/onboard") })
            assertEquals(UserContext("g-41", "INV__g-41"), IKoralSDK.getInstance()!!.userContext)

            // The rewards page's script asks for the token, which the SDK fetches for the guest
            val root = controller.get()
            DataBroadcastSource.broadcastData("on_deeplink_received", DeeplinkReceivedBroadcastData(UrlConfig.baseUrl + "custom/rewards"))
            idleUntil { findScreen<FullScreenRedirectFragment>(root.supportFragmentManager)?.view != null }
            val page = webViewIn(findScreen<FullScreenRedirectFragment>(root.supportFragmentManager)!!.requireView())!!
            val rewards = shadowOf(page).getJavascriptInterface("KoralRewardsBridge")
            rewards.javaClass.getMethod("fetchAppTokenAsync", String::class.java).invoke(rewards, "onToken")
            // The page's own script runs too (its refreshContent); the answer is the token's callback
            idleUntil { shadowOf(page).lastEvaluatedJavascript.orEmpty().startsWith("onToken") }
            assertEquals("onToken(\"tok-42\");", shadowOf(page).lastEvaluatedJavascript)
            assertEquals("tok-42", rewards.javaClass.getMethod("fetchAppToken").invoke(rewards))
            assertEquals(listOf("/api/v1/thirdparty/authenticate"), paths.filter { it.startsWith("/api/") })

            closeScreen(controller)
            assertNull(IKoralSDK.getInstance())
            assertEquals("tok-42", ConfigHelper.getToken())
            UserSession.getInstance().logout(root, false, false)
            assertNull(ConfigHelper.getToken())
        }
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
}
