package com.dorririx.launcher

import analytics.core.EventDao
import app.story2.UserSession
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.network.NetworkClientProvider
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.core.util.LoginUtils
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.createNetworkClient
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.profileImpl.fragment.ProfileFragmentV3
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import java.util.Collections

/**
 * Issue 15, job 2, from the program's start: the feed tab (BuzzFragment, its first page from a
 * local HTTPS feed server as in BuzzFeedTabTest) logs its page impression through lib_analytics'
 * TrackImpressionEvent when it shows, with the feed call's result, stored by the analytics manager
 * that Koin hands the fragment; a tap on a post's topic bar logs its engagement through
 * TrackEngagementEvent.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class FeedAnalyticsStartTest {

    private val feedPage = """
        {"data":{"entries":[
          {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Street food tour","suggLabel":null,"vc":"12K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":{"text":"Street food tour","url":"https://web.test/trend/street-food","subText":null,"ctaText":null,"countText":null,"bgColor":null},"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}},
          {"id":"w2","iid":"i2","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Sneaker drop","suggLabel":null,"vc":"3K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":{"text":"Sneaker drop","url":null,"subText":null,"ctaText":null,"countText":null,"bgColor":null},"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}}],
         "header":null,"extras":null,"next":null},
         "gsc":"ok"}
    """.trimIndent()

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()
    private val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var appClient: NetworkClientNew? = null
    private var controller: ActivityController<RootActivity>? = null

    /** The app's Ktor-over-OkHttp client, trusting the local server's certificate. */
    private val clientProvider = object : HttpClientProvider {
        override fun createClient(config: (HttpClientConfig<*>) -> Unit): HttpClient {
            val trust = HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
            return HttpClient(OkHttp) {
                config(this)
                engine {
                    preconfigured = OkHttpClient.Builder().sslSocketFactory(trust.sslSocketFactory(), trust.trustManager).build()
                }
            }
        }
        override val isCompressionEnabled = false
        override val isLoggingEnabled = false
    }

    // Koin, the flags and the tab list outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        closeScreen(controller)
        appClient?.let { client -> loadKoinModules(module { single<NetworkClientNew> { client } }) }
        buzzFeedFlag().booleanValue = false
        HomeTabs.clearTabNames()
        server.shutdown()
        if (UserSession.getInstance().getCurrentUser() != null) UserSession.getInstance().logout(RuntimeEnvironment.getApplication(), false, false)
    }

    /** The feed tab from the start, showing the local server's [page]. */
    private fun showFeed(page: String = feedPage): BuzzFragment {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                paths += path
                return if (path.startsWith("/buzz/consumption/v1/feed")) {
                    MockResponse().setHeader("Content-Type", "application/json").setBody(page)
                } else {
                    MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        // The program's Koin network client, pointed at the local feed server.
        appClient = GlobalContext.get().get<NetworkClientNew>()
        val config = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("localhost", "localhost", server.port, emptyMap())
        }
        val client = createNetworkClient(clientProvider, config, null, false)
        loadKoinModules(module { single<NetworkClientNew> { client } })

        // The event names the network type, read from the ConnectivityManager's (process-wide)
        // active network, which startOnFeedTab's goOnline gives a type name
        val (home, feed) = startOnFeedTab()
        controller = home
        val fragment = screenOf(home.get(), feed) as BuzzFragment

        var texts = emptyList<String>()
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && "Sneaker drop" !in texts) {
            Thread.sleep(50)
            idle()
            texts = composeRoot(fragment.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
        }

        assertTrue(paths.toString(), "Sneaker drop" in texts)
        return fragment
    }

    @Test
    fun theFeedLogsItsPageImpressionWhenShown() {
        showFeed()
        // The page showed: its impression composable stored the page-load event
        val manager = GlobalContext.get().get<EventDao>()
        var pageLoad = emptyList<String>()
        val stored = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < stored && pageLoad.isEmpty()) {
            Thread.sleep(50)
            idle()
            pageLoad = runBlocking { manager.queryEvents("discover_feed_page_load").first() }.map { it.eventData }
        }
        assertTrue(pageLoad.toString(), pageLoad.any { "\"act\":\"start_session\"" in it })
    }

    @Test
    fun aTapOnAPostsTopicBarLogsItsEngagement() {
        val fragment = showFeed()
        val nodes = composeRoot(fragment.requireView())!!.semanticsOwner.rootSemanticsNode.clickables()
        val bar = nodes.filter { "Street food tour" in it.texts() }.minByOrNull { it.boundsInRoot.height }
        assertTrue(nodes.map { it.texts() }.toString(), bar != null)
        bar!!.config[SemanticsActions.OnClick].action!!.invoke()

        val manager = GlobalContext.get().get<EventDao>()
        var clicked = emptyList<String>()
        val stored = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < stored && clicked.isEmpty()) {
            Thread.sleep(50)
            idle()
            clicked = runBlocking { manager.queryEvents("topic_bar_clicked").first() }.map { it.eventData }
        }
        assertTrue(clicked.toString(), clicked.any { "\"ety\":\"click\"" in it })
    }

    @Test
    fun aTapOnTheHeadersLogoIsTrackedAndOneOnItsAvatarOpensTheProfile() {
        UserSession.getInstance().loginWithJson(JSONObject("""{"id":"u-1001","username":"asha"}"""), LoginUtils.LoginMode.phonelogin)
        // The page's header: home's feed (Level 0) shows the signed-in user's avatar as its primary action
        val header = """"header":{"id":"h1","iid":"ih1","layout":{"type":"std"},"header":null,"data":{"type":"feedHeader",
            "ty":"feedHeader","title":null,"hashtags":null,"trendId":null,"bgColor":null,"opinion":null,"carousel":null,"image":null,"icon":null}},"""
        val fragment = showFeed(feedPage.replace("\"header\":null,\"extras\"", header + "\"extras\""))
        val root = controller!!.get()
        // The header's bar, at the top of the page, and the actions placed in it
        val nodes = composeRoot(fragment.requireView())!!.semanticsOwner.rootSemanticsNode.clickables().filter { it.boundsInRoot.width > 0 }
        val bar = nodes.filter { it.boundsInRoot.top == nodes.minOf { node -> node.boundsInRoot.top } }.maxBy { it.boundsInRoot.width }
        val actions = nodes.filter { it !== bar && it.boundsInRoot.bottom <= bar.boundsInRoot.bottom }
        val manager = GlobalContext.get().get<EventDao>()
        // The logo, in the bar's centre, logs its engagement
        actions.minBy { Math.abs(it.boundsInRoot.center.x - bar.boundsInRoot.center.x) }.config[SemanticsActions.OnClick].action!!.invoke()
        var logo = emptyList<String>()
        idleUntil { runBlocking { manager.queryEvents("header_clicked").first() }.also { logo = it.map { event -> event.eventData } }.isNotEmpty() }
        assertTrue(logo.toString(), logo.any { "\"ety\":\"click\"" in it })
        // The avatar, its leftmost action
        actions.minBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()

        var clicked = emptyList<String>()
        idleUntil {
            clicked = runBlocking { manager.queryEvents("profile_clicked").first() }.map { it.eventData }
            clicked.isNotEmpty() && shown(root.supportFragmentManager).any { it is ProfileFragmentV3 }
        }
        assertTrue(clicked.toString(), clicked.any { "\"ety\":\"click\"" in it })
        assertTrue(shown(root.supportFragmentManager).toString(), shown(root.supportFragmentManager).any { it is ProfileFragmentV3 })
    }

    private fun SemanticsNode.clickables(): List<SemanticsNode> =
        (if (SemanticsActions.OnClick in config) listOf(this) else emptyList()) + children.flatMap { it.clickables() }
}
