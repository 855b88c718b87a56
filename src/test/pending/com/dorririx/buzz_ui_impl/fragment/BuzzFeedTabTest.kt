package com.dorririx.buzz_ui_impl.fragment

import android.app.Application
import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import org.robolectric.RuntimeEnvironment
import app.network.NetworkClientProvider
import com.google.firebase.FirebaseApp
import com.dorririx.android.BooleanConstants
import com.dorririx.buzz_ui_impl.args.BuzzFragmentArgs
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.createNetworkClient
import com.dorririx.injector.Injector
import com.dorririx.injector.KoinInjector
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * The feed tab: BuzzFragment, opened as HomeAdapterHelper opens it, loads the first page of posts
 * from the feed server (a local HTTPS MockWebServer) through the program's Koin graph
 * (BuzzFeedRepositoryImpl, BuzzFeedRemoteDataSourceImpl) and shows them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuzzFeedTabTest {

    private val feedPage = """
        {"data":{"entries":[
          {"id":"w1","iid":"i1","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Street food tour","suggLabel":null,"vc":"12K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":null,"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}},
          {"id":"w2","iid":"i2","layout":{"type":"std"},"header":null,"data":{"type":"media","ty":"media",
            "title":"Sneaker drop","suggLabel":null,"vc":"3K","profile":null,"share":null,"rxn":null,
            "cta":null,"labelCta":null,"ad":null,"analytics":null,"media":null,
            "commerce":null,"aspRatio":1.0,"commWorthy":false}}],
         "header":null,"extras":null,"next":null},
         "gsc":"ok"}
    """.trimIndent()

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()
    private val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())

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

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    @Test
    fun feedTabShowsThePostsOfTheFirstPage() {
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
        val app = RuntimeEnvironment.getApplication()
        // Firebase Sessions' service is not in the manifest: as on a device, it can't be bound.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"))
        // Firebase as the manifest's FirebaseInitProvider starts it, then the program's start
        // (FirebaseInitializer): the component holders and the Koin graph.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        Injector.init(app, BooleanConstants.INVOKE_FEATURE_REGISTRY)
        KoinInjector.initiateKoin(app)
        val config = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("localhost", "localhost", server.port, emptyMap())
        }
        val client = createNetworkClient(clientProvider, config, null, false)
        loadKoinModules(module { single<NetworkClientNew> { client } })

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = BuzzFragment.newInstance(BuzzFragmentArgs(null, deeplinkUrl = null, pageIndex = 0), true)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        var texts = emptyList<String>()
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline && "Sneaker drop" !in texts) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            texts = composeRoot(fragment.requireView())?.semanticsOwner?.rootSemanticsNode?.texts().orEmpty()
        }

        assertTrue(paths.toString(), paths.any { it.startsWith("/buzz/consumption/v1/feed") })
        assertEquals(listOf("Street food tour", "Sneaker drop"), texts.filter { it == "Street food tour" || it == "Sneaker drop" })
    }
}
