package com.dorririx.launcher

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsActions
import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.EngagementEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.network.NetworkClientProvider
import com.dorririx.buzz_ui_impl.fragment.BuzzFragment
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.createNetworkClient
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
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
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.util.Collections

/**
 * Issue 15, job 3, from the program's start: on the feed tab (BuzzFragment, its first page and
 * header from a local HTTPS feed server as in BuzzFeedTabTest) a long press on the toolbar's logo
 * opens the event viewer (AnalyticsViewerAndroid, which KoinInjector binds while the registry runs
 * as in a debug build, BooleanConstants.INVOKE_FEATURE_REGISTRY), which lists the logged events.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class AnalyticsViewerStartTest {

    private val feedPage = """
        {"data":{"entries":[
          {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Street food tour","suggLabel":null,"vc":"12K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":{"text":"Street food tour","url":null,"subText":null,"ctaText":null,"countText":null,"bgColor":null},"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}},
          {"id":"w2","iid":"i2","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Sneaker drop","suggLabel":null,"vc":"3K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":{"text":"Sneaker drop","url":null,"subText":null,"ctaText":null,"countText":null,"bgColor":null},"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}}],
         "header":{"id":"h1","iid":"ih1","layout":{"type":"std"},"header":null,"data":{"type":"feedHeader","ty":"feedHeader",
           "title":"Discover","hashtags":null,"trendId":null,"bgColor":null,"opinion":null,"carousel":null,"image":null,"icon":null}},
         "extras":null,"next":null},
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
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLongPressOnTheFeedLogoListsTheLoggedEvents() {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                paths += path
                return if (path.startsWith("/buzz/consumption/v1/feed")) {
                    MockResponse().setHeader("Content-Type", "application/json").setBody(feedPage)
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

        // An event logged through the app's analytics manager
        val manager = GlobalContext.get().get<EventDao>()
        manager.insertEvent(EngagementEvent("click", "home_tabs", mapOf("tab" to "shop"), "viewer_probe", null, null, null, null))
        idleUntil { runBlocking { manager.queryEvents("viewer_probe").first() }.isNotEmpty() }

        // A long press on the toolbar's logo opens the event viewer
        val pressable = composeRoot(fragment.requireView())!!.semanticsOwner.rootSemanticsNode.longClickablesWithoutText()
        val logo = pressable.minByOrNull { it.boundsInRoot.top }
        assertTrue(pressable.map { it.boundsInRoot }.toString(), logo != null)
        logo!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        idleUntil {
            frame(fragment.requireActivity())
            texts = composeRoot(fragment.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
            texts.any { "viewer_probe" in it }
        }
        assertTrue("$texts ${pressable.map { it.boundsInRoot }}", texts.any { it.startsWith("Total Events found: ") })
        assertTrue(texts.toString(), texts.any { "\"act\":\"viewer_probe\"" in it })
    }

    /** The nodes that take a long press and show no text (the toolbar's logo is the topmost). */
    private fun SemanticsNode.longClickablesWithoutText(): List<SemanticsNode> =
        (if (SemanticsActions.OnLongClick in config && texts().isEmpty()) listOf(this) else emptyList()) +
            children.flatMap { it.longClickablesWithoutText() }
}
