package com.dorririx.launcher

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.tab.HomeTabs
import com.dorririx.libWebApi.LiveWebView
import com.dorririx.lib_gating_api.MutableFeature
import com.dorririx.platform.share.GenericShareFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Issue 14 job 1 / issue 9 job 1, from the program's start: the feed tab's web page hands what
 * its script asks for to the page's WebFragmentNavigator (bound in its WebPageScope). A share
 * call opens the share sheet over home, and its copy-link button puts the stream's link, in the
 * live stream text, on the clipboard and closes the sheet.
 */
@RunWith(AppLauncherStartTest.ManifestProvidersRunner::class)
class WebShareStartTest {

    private var controller: ActivityController<RootActivity>? = null

    @Test
    fun aScriptsShareOpensTheShareSheetAndItsCopyLinkCopiesTheStreamLink() {
        val webView = startWebPage()
        val root = controller!!.get()
        jsCall(webView, "liveInterface", "onShareClick", null, "stream-42", 102, null)
        idleUntil { sheets(root).isNotEmpty() }
        val sheet = sheets(root).single()

        sheet.requireView().requireViewById<View>(R.id.copy_layout).performClick()
        val clipboard = root.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        idleUntil { clipboard.primaryClip != null }
        val link = LiveDeeplinkUtil.buildStreamDeeplink("stream-42")
        assertEquals(root.getString(com.dorririx.common.R.string.live_stream_text_new, link),
            clipboard.primaryClip!!.getItemAt(0).text.toString())
        idle()
        assertFalse(sheet.isAdded)
    }

    @After
    fun close() {
        closeScreen(controller)
        buzzFeedFlag().booleanValue = false
        webPageFlag().booleanValue = false
        HomeTabs.clearTabNames()
    }

    private fun sheets(root: RootActivity) = shown(root.supportFragmentManager).filterIsInstance<GenericShareFragment>()

    private fun webPageFlag() =
        FeatureRegistriesComponentHolder.component.webPageFeatureConfig.webPageConfig as MutableFeature

    private fun startWebPage(): LiveWebView {
        goOnline()
        buzzFeedFlag().booleanValue = false
        webPageFlag().booleanValue = true
        HomeTabs.clearTabNames()
        controller = Robolectric.buildActivity(RootActivity::class.java).setup()
        val root = controller!!.get()
        idle()
        val feed = HomeTabs.getTabPosition("feed")
        root.findViewById<TabLayout>(R.id.tab_layout)!!.getTabAt(feed)!!.select()
        idle()
        val webView = findLiveWebView(screenOf(root, feed)!!.requireView())!!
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
