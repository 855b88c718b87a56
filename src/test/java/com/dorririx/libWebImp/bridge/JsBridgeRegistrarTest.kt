package com.dorririx.libWebImp.bridge

import android.app.Application
import android.webkit.WebView
import app.jsbridge2.CookiesJsBridge
import app.jsbridge2.JsBridgeTypeCookies
import app.jsbridge2.JsBridgeTypeLive
import app.jsbridge2.LinkAndShareJsBridge
import app.webview.LinkShareListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import web.bridge.JsBridgeFactoryImpl

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JsBridgeRegistrarTest {

    @Test
    fun eachBridgeIsAddedToThePageUnderItsOwnName() {
        val links = mutableListOf<Pair<String, String?>>()
        val listener = object : LinkShareListener {
            override fun onLinkClick(link: String, params: String?) { links += link to params }
            override fun onShareClick(imageUrl: String?, streamId: String?, shareType: Int?, params: String?) {}
        }
        // The app's factory (bound in KoinInjector) builds the libWebImp bridges.
        val factory = JsBridgeFactoryImpl(RuntimeEnvironment.getApplication())
        val webView = WebView(RuntimeEnvironment.getApplication())

        JsBridgeRegistrar(factory).registerJsBridges(
            webView, listOf(JsBridgeTypeCookies(true, false), JsBridgeTypeLive(listener))
        )

        val cookies = shadowOf(webView).getJavascriptInterface("cookiesInterface") as CookiesJsBridge
        assertTrue(cookies.isFirstPartyCookiesEnabled())
        assertFalse(cookies.isThirdPartyCookiesEnabled())
        val live = shadowOf(webView).getJavascriptInterface("liveInterface") as LinkAndShareJsBridge
        live.onLinkClick("app://stream/5", "{}")
        live.onLinkClick(null, "ignored")
        assertEquals(listOf("app://stream/5" to "{}"), links)
    }
}
