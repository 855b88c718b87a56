package com.dorririx.launcher

import android.view.View
import android.widget.TextView
import app.network.NetworkClientProvider
import com.google.android.material.tabs.TabLayout
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.NetworkApiCallImpl
import com.dorririx.core_networking.HttpClientProvider
import com.dorririx.core_networking.NetworkConfig
import com.dorririx.core_networking.createNetworkClient
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.profileImpl.R
import com.dorririx.profileImpl.fragment.ProfileFragment
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import java.util.Collections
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
import org.robolectric.Robolectric

/**
 * Issue 12, job 1, from the program's start (the manifest's application and initializers): the
 * home shell's navigator opens a user's profile (NavigationHelper.openProfile hands the eid to the
 * profile module's DeepLinkParser, ProfileFragmentFactoryImpl), which fetches the profile page
 * from the profile server (a local HTTPS MockWebServer that the app's network client points at)
 * and shows the user's header.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class ProfileStartTest {

    private val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
    private val server = MockWebServer()
    private val paths: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private var restore: (() -> Unit)? = null

    // The page: the user's details ("det", kept in the event cache) and its header block.
    private val profilePage = """
        {"gsc":"700","data":{
          "det":{"u-77":{"id":"u-77","username":"meera","h":"Meera Rao"}},
          "blocks":[{"ty":"ubh","id":"u-77"}]}}
    """.trimIndent()

    // The tab list and the app's client outlive a test in the shared sandbox.
    @After
    fun tearDown() {
        restore?.invoke()
        HomeTabs.clearTabNames()
        server.shutdown()
    }

    @Test
    fun openingAUsersProfileShowsTheirHeaderFromTheProfileServer() {
        startServer()
        goOnline()
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()

        val position = root.findViewById<TabLayout>(com.dorririx.homeImpl.R.id.tab_layout)!!.selectedTabPosition
        NavigationHelper.openProfile(root, "u-77", "", "")
        idle()
        // The profile opens over the current tab's screen.
        val profile = screenOf(root, position) as ProfileFragment
        val title = profile.requireView().findViewById<TextView>(R.id.toolbar_title)!!
        idleUntil { title.text.toString() == "Meera Rao" }

        assertTrue(paths.toString(), paths.any { it.startsWith("/v5/profilewithsections/u-77") })
        assertEquals("Meera Rao", title.text.toString())
        // Another user's profile offers the options menu, not the settings drawer.
        assertEquals(View.VISIBLE, profile.requireView().findViewById<View>(R.id.option)!!.visibility)
        assertEquals(View.GONE, profile.requireView().findViewById<View>(R.id.setting)!!.visibility)
    }

    /**
     * The local profile server, and the app's shared API client (NetworkApiCallImpl, which the
     * profile list's pages are fetched through) pointed at it, trusting its certificate.
     */
    private fun startServer() {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.path.orEmpty()
                paths += path
                return if (path.startsWith("/v5/profilewithsections/")) {
                    MockResponse().setHeader("Content-Type", "application/json").setBody(profilePage)
                } else {
                    MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
        val clientProvider = object : HttpClientProvider {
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
        val config = object : NetworkClientProvider {
            override val networkClient = NetworkConfig("localhost", "localhost", server.port, emptyMap())
        }
        val client = createNetworkClient(clientProvider, config, null, false)
        val api = CommonComponentHolder.getDependencies().networkClient as NetworkApiCallImpl
        val field = NetworkApiCallImpl::class.java.getDeclaredField("networkClient\$delegate").apply { isAccessible = true }
        val appClient = field.get(api)
        field.set(api, lazyOf(client))
        restore = { field.set(api, appClient) }
    }
}
