package fullscreen

import com.dorririx.common.di.quietByName
import analytics.Logger
import analytics.RemoteConfig
import analytics.core.DeviceIdProvider
import android.app.Application
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.di.HomeComponent
import app.jsbridge.JsBridgeFactory
import app.player.state.PlaybackStatus
import cache.keys.CacheKeyProvider
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.di.CoreComponentHolder
import com.dorririx.core.di.CoreDependencies
import com.dorririx.core.util.DeeplinkRouter
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.web.bridge.AuthBridgeInterface
import com.dorririx.lib_common.di.resourcesFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import web.bridge.JsBridgeFactoryImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FullScreenRedirectFragmentTest {

    private val router by lazy { DeeplinkRouter(null) }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        resourcesFor(app)
        val logger = quietByName<Logger>()
        val online = quietByName<di.NetworkConnectionManager> { if (it == "isConnected") true else null }
        val guest = quietByName<UserSession> { if (it == "isGuest") true else null }
        val home = quietByName<HomeComponent> {
            when (it) {
                "getConnectionManager" -> online
                "getLogger" -> logger
                "getUserSession" -> guest
                else -> null
            }
        }
        HomeComponentHolder.componentFactory = { home }
        val common = quietByName<AppComponentDependencies> { if (it == "getLogger") logger else null }
        CommonComponentHolder.dependenciesProvider = { common }
        registriesFor(app)
        val core = quietByName<CoreDependencies> { if (it == "getDeeplinkRouter") router else null }
        CoreComponentHolder.dependenciesProvider = { core }
        startKoin {
            modules(module {
                single<android.content.Context> { app }
                single<Logger> { logger }
                single<PlaybackStatus> { quietByName() }
                single<RemoteConfig> { quietByName { if (it == "getString") "" else null } }
                single<CacheKeyProvider> { quietByName { if (it == "getPrefix") "" else null } }
                single<DeviceIdProvider> { quietByName() }
                single<JsBridgeFactory> { JsBridgeFactoryImpl(app) }
            })
        }
    }

    @After
    fun tearDown() {
        ApiHeaders.setJweToken(null)
        stopKoin()
    }

    @Test
    fun loadsThePageAndShowsTheButtonsItsLinkAsksFor() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val url = "https://page.example/poll?sc=false&sb=true"
        val page = FullScreenRedirectFragment.newInstance(url, null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val root = page.requireView()
        val webView = root.findViewById<WebView>(R.id.redirect_fragment_webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertNotNull(shadowOf(webView).getJavascriptInterface("navBridge"))
        // sc=false hides the close button and sb=true shows the back button.
        assertEquals(View.GONE, root.findViewById<View>(R.id.cross_button)!!.visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.back_button)!!.visibility)
    }

    @Test
    fun anOverlayLinkOpensItsDeepLinkOnceWhenThePageStartsAndFinishes() {
        val opened = mutableListOf<String>()
        val counting = object : DeeplinkRouter(null) {
            override fun handleDeepLink(context: android.content.Context, url: String, intentAction: String?) {
                opened += url
            }
        }
        CoreComponentHolder.dependenciesProvider = { quietByName<CoreDependencies> { if (it == "getDeeplinkRouter") counting else null } }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FullScreenRedirectFragment.newInstance("https://page.example/promo?overlay-webview=true&open_url=https%3A%2F%2Fpage.example%2Fsale", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val webView = page.requireView().findViewById<WebView>(R.id.redirect_fragment_webView)
        val url = shadowOf(webView).lastLoadedUrl
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)
        assertEquals(listOf("https://page.example/sale"), opened)
    }

    @Test
    fun theLoginBridgeLeavesTheTokenOffARedirectToAnotherHost() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = FullScreenRedirectFragment.newInstance("https://page.example/poll", null)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val member = quietByName<UserSession>()
        CommonComponentHolder.dependenciesProvider = { quietByName<AppComponentDependencies> { if (it == "getUserSession") member else null } }
        ApiHeaders.setJweToken("jwe-1")

        val webView = page.requireView().findViewById<WebView>(R.id.redirect_fragment_webView)
        val bridge = shadowOf(webView).getJavascriptInterface("authenticationBridge") as AuthBridgeInterface
        bridge.loginAndRedirect("https://partner.example/welcome")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://partner.example/welcome", shadowOf(webView).lastLoadedUrl)
    }
}
