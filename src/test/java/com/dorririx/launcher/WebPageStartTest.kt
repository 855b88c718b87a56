package com.dorririx.launcher

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.jsbridge2.ProductStockJsBridge
import com.google.android.material.tabs.TabLayout
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.common.utils.WebUtil
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.libWebApi.LiveWebView
import com.dorririx.libWebApi.fragment.LiveWebFragment
import com.dorririx.lib_gating_api.Flavor
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.lib_vibe_ui.presentation.VibeFragment
import com.dorririx.platform.live.page.presentation.fragment.LivePageFragment
import com.dorririx.platform.share.GenericShareFragment
import androidx.fragment.app.findFragment
import app.jsbridge2.LinkAndShareJsBridge
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * From the program's start: with the web-page flag on and the native feed
 * off, the feed tab shows LiveWebFragment, whose LiveWebView loads the feed page with the live
 * page's settings and carries the bridges that JsBridgeFactoryImpl builds and JsBridgeRegistrar
 * adds (Robolectric's WebView runs no script and fetches no page: the test calls a bridge the way
 * a page's script does, through the methods the page may see).
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class WebPageStartTest {

    @Test
    fun feedTabLoadsTheWebPageWithItsSettingsAndAddsThePartnerScriptOnceLoaded() {
        partnerScript().updateFlavor(Flavor.StringFlavor.apply { value = "https://partner.example/track.js" })
        val webView = startWebPage()
        val url = FeatureRegistriesComponentHolder.component.webPageFeatureConfig.webUrl.value.toString()
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(webView.settings.domStorageEnabled)

        webView.webViewClient.onPageFinished(webView, url)
        val script = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(script, script.contains("script.src = " + JSONObject.quote("https://partner.example/track.js") + ";"))
    }

    @Test
    fun aScriptCallReachesTheBridgesAndTheirAnswersReturn() {
        val webView = startWebPage()
        for (name in listOf("appEventsBridge", "eventInterface", "externalPartnersBridge", "utilityInterface",
                "bannerAdInterface", "volumeStateBridge", "cookiesInterface", "liveInterface")) {
            assertNotNull(name, shadowOf(webView).getJavascriptInterface(name))
        }
        assertEquals(webView.context.packageName, jsCall(webView, "utilityInterface", "getApplicationPackageName"))
        assertEquals(WebUtil.acceptsCookies(), jsCall(webView, "cookiesInterface", "isFirstPartyCookiesEnabled"))

        // In a session that holds the shop's token (as a server's answer sets
        // it), a partner page reports a product out of stock and the bridge sends it to the server
        // on the page's own scope.
        val server = ProfileServer { "{}" }.start().withBaseRemoteDataSource()
        NetworkUtils.saveCookies(null, null, null, "jwe-7")
        try {
            (shadowOf(webView).getJavascriptInterface("externalPartnersBridge") as ProductStockJsBridge).markProductStatus("p-7", false)
            idleUntil { server.requests.isNotEmpty() }
            val sent = server.requests.single()
            assertEquals("PUT /buzz/consumption/inventory/v1/p-7/revise jwe-7", "${sent.method} ${sent.path} ${sent.getHeader("auth")}")
            assertEquals("{\"isCardinal\":false}", sent.body.readUtf8())
        } finally {
            ApiHeaders.clearSession()
            server.close()
        }
    }

    /**
     * With vibes on, a stream's link the page's script hands the live bridge opens
     * the stream's vibe when the link says it is one (vibe=true, as the stream tiles append it),
     * and its live page when it says it is not.
     */
    @Test
    fun aVibeLinkFromThePageOpensTheVibeAndALiveOneTheLivePage() {
        vibesFlag().booleanValue = true
        val webView = startWebPage()
        val screens = webView.findFragment<LiveWebFragment>().requireActivity().supportFragmentManager
        val bridge = shadowOf(webView).getJavascriptInterface("liveInterface") as LinkAndShareJsBridge
        bridge.onLinkClick(LiveDeeplinkUtil.buildStreamDeeplink("v7") + "?vibe=true", null)
        idleUntil { shown(screens).any { it is VibeFragment } }
        assertTrue(shown(screens).any { it is VibeFragment })

        bridge.onLinkClick(LiveDeeplinkUtil.buildStreamDeeplink("s7") + "?vibe=false", null)
        idleUntil { shown(screens).any { it is LivePageFragment } }
        assertTrue(shown(screens).any { it is LivePageFragment })
    }

    /**
     * The page's share call opens the share sheet over home (through
     * the page's WebFragmentNavigator, bound in its WebPageScope), and its copy-link button puts the
     * stream's link, in the live stream text, on the clipboard and closes the sheet.
     */
    @Test
    fun aScriptsShareOpensTheShareSheetAndItsCopyLinkCopiesTheStreamLink() {
        val webView = startWebPage()
        val root = webView.findFragment<LiveWebFragment>().requireActivity()
        val sheets = { shown(root.supportFragmentManager).filterIsInstance<GenericShareFragment>() }
        jsCall(webView, "liveInterface", "onShareClick", null, "stream-42", 102, null)
        idleUntil { sheets().isNotEmpty() }
        val sheet = sheets().single()

        sheet.requireView().requireViewById<View>(R.id.copy_layout).performClick()
        val clipboard = root.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil { clipboard.primaryClip != null }
        val link = LiveDeeplinkUtil.buildStreamDeeplink("stream-42")
        assertEquals(root.getString(com.dorririx.common.R.string.live_stream_text_new, link),
            clipboard.primaryClip!!.getItemAt(0).text.toString())
        idle()
        assertFalse(sheet.isAdded)
    }

    // The flags and the tab list outlive a test in the shared sandbox.
    @After
    fun resetTabs() {
        vibesFlag().booleanValue = false
        buzzFeedFlag().booleanValue = false
        webPageFlag().booleanValue = false
        partnerScript().updateFlavor(Flavor.StringFlavor.apply { value = null })
        HomeTabs.clearTabNames()
    }

    private fun partnerScript() =
        FeatureRegistriesComponentHolder.component.webAnalyticsFeatures.injectJsUrl as MutableFeature

    private fun vibesFlag() = FeatureRegistriesComponentHolder.component.featureFlags.vibesConfig as MutableFeature

    private fun webPageFlag() =
        FeatureRegistriesComponentHolder.component.webPageFeatureConfig.webPageConfig as MutableFeature

    private fun startWebPage(): LiveWebView {
        goOnline()
        buzzFeedFlag().booleanValue = false
        webPageFlag().booleanValue = true
        HomeTabs.clearTabNames()
        val root = Robolectric.buildActivity(RootActivity::class.java).setup().get()
        idle()
        val feed = HomeTabs.getTabPosition("feed")
        root.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(feed)!!.select()
        idle()
        val page = screenOf(root, feed) as LiveWebFragment
        val webView = findLiveWebView(page.requireView())!!
        idleUntil { shadowOf(webView).lastLoadedUrl != null }
        return webView
    }

    private fun findLiveWebView(view: View): LiveWebView? = when (view) {
        is LiveWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findLiveWebView(view.getChildAt(it)) }
        else -> null
    }

    /** What a page's `window.<bridge>.<method>(...)` reaches: only @JavascriptInterface methods. */
    private fun jsCall(webView: WebView, bridge: String, method: String, vararg args: Any?): Any? {
        val target = shadowOf(webView).getJavascriptInterface(bridge)
        val function = target.javaClass.methods.single {
            it.name == method && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
        }
        return function.invoke(target, *args)
    }
}
