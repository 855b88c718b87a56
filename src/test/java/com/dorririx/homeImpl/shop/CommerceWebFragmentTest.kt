package com.dorririx.homeImpl.shop

import analytics.Logger
import analytics.RemoteConfig
import analytics.core.DeviceIdProvider
import analytics.core.EventDao
import android.app.Application
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.jsbridge.JsBridgeFactory
import app.player.state.PlaybackStatus
import cache.keys.CacheKeyProvider
import cache.keys.DomainConfig
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.common.di.AppComponentDependencies
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.feature_registry.di.registriesFor
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
class CommerceWebFragmentTest {

    private val events = mutableListOf<BaseEvent>()

    /** An interface whose calls answer from [answer] by method name (null, false or 0 otherwise). */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Double.TYPE -> 0.0
                else -> null
            }
        } as T

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        FragmentUtils.appContext = app
        registriesFor(app)
        val guest = fake<UserSession> { name, _ -> if (name == "isGuest") true else null }
        val common = fake<AppComponentDependencies> { name, _ -> if (name == "getUserSession") guest else null }
        CommonComponentHolder.dependenciesProvider = { common }
        startKoin {
            modules(module {
                single<android.content.Context> { app }
                single<Logger> { fake() }
                single<PlaybackStatus> { fake() }
                single<RemoteConfig> { fake { name, _ -> if (name == "getString") "" else null } }
                single<CacheKeyProvider> { fake { name, _ -> if (name == "getPrefix") "" else null } }
                single<DeviceIdProvider> { fake() }
                single<JsBridgeFactory> { JsBridgeFactoryImpl(app) }
                single<EventDao> {
                    fake { name, args -> if (name == "insertEvent") events.add(args!![0] as BaseEvent) else null }
                }
            })
        }
    }

    @After
    fun tearDown() {
        ApiHeaders.setJweToken(null)
        stopKoin()
    }

    private fun openShopPage(activity: FragmentActivity): WebView {
        val page = CommerceWebFragment.newInstance(CommerceWebFragmentArgument("shop.example/home", isTabMode = true))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return page.requireView().findViewById<WebView>(R.id.webView)!!
    }

    /** What the web view asks its client when the page's link to [url] is tapped. */
    private fun tapOn(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun opensTheShopPageWithItsBridgesAndLogsTheOpen() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = CommerceWebFragment.newInstance(CommerceWebFragmentArgument("shop.example/home", isTabMode = true))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val webView = page.requireView().findViewById<WebView>(R.id.webView)
        // The argument's URL has no scheme, so the page loads it over http.
        val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
        assertEquals("http", loaded.scheme)
        assertTrue(loaded.toString().endsWith("shop.example/home"))
        assertNotNull(shadowOf(webView).getJavascriptInterface("appEventsBridge"))
        assertNotNull(shadowOf(webView).getJavascriptInterface("navBridge"))
        assertNotNull(shadowOf(webView).getJavascriptInterface("authenticationBridge"))
        // ShopBaseFragment logs the page's open when it resumes.
        assertEquals(1, events.size)
    }

    @Test
    fun aLinkOffTheShopsHostsOpensInTheBrowserNotUnderThePagesBridges() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = openShopPage(activity)
        val client = shadowOf(webView).webViewClient

        assertFalse(client.shouldOverrideUrlLoading(webView, tapOn("http://shop.example/cart")))
        assertTrue(client.shouldOverrideUrlLoading(webView, tapOn("https://news.example/story")))
        assertEquals("https://news.example/story", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun theLoginBridgeAddsTheTokenOnlyToARedirectOnTheAppsHost() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = openShopPage(activity)
        val member = fake<UserSession>()
        val common = fake<AppComponentDependencies> { name, _ -> if (name == "getUserSession") member else null }
        CommonComponentHolder.dependenciesProvider = { common }
        ApiHeaders.setJweToken("jwe-1")
        val bridge = shadowOf(webView).getJavascriptInterface("authenticationBridge") as LoginBridge

        bridge.loginAndRedirect("https://partner.example/welcome")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://partner.example/welcome", shadowOf(webView).lastLoadedUrl)

        bridge.loginAndRedirect("https://www${DomainConfig.DOMAIN_SUFFIX}/welcome")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://www${DomainConfig.DOMAIN_SUFFIX}/welcome?externalappjwt=jwe-1", shadowOf(webView).lastLoadedUrl)
    }
}
