/*
 * Describes a host around a WebView that callers set up with a suspending call, drive by URL and
 * query for its state. Its handler factory turns a WebView plus link-share, navigation and volume
 * callbacks into a list of JS bridge handlers.
 */
package com.dorririx.libWebApi.fragment

import android.webkit.WebView
import com.dorririx.libWebApi.DeviceVolumeControl
import app.jsbridge2.JsBridgeType
import app.webview.LinkShareListener
import app.webview.WebViewNavigator
import macros.Macro

/**
 * Host of a WebView that exposes its JS bridges to callers.
 */
interface WebViewHost {
    val jsBridge: Macro
    suspend fun initialize()
    val initialUrl: String?
    fun loadUrl(url: String?)
    fun canGoBack(): Boolean
    fun isAttached(): Boolean

    fun createJsHandlers(
        webView: WebView,
        liveJsBridgeCallback: LinkShareListener,
        bannerAdJsBridgeCallback: WebViewNavigator,
        volumeStateCallback: DeviceVolumeControl,
    ): List<JsBridgeType>
}
