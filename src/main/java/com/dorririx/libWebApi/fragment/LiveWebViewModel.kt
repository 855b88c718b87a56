package com.dorririx.libWebApi.fragment

import android.webkit.WebView
import app.jsbridge2.JsBridgeType
import app.jsbridge2.JsBridgeTypeBannerAd
import app.jsbridge2.JsBridgeTypeCookies
import app.jsbridge2.JsBridgeTypeDefault
import app.jsbridge2.JsBridgeTypeLive
import app.jsbridge2.JsBridgeTypeNone
import app.jsbridge2.JsBridgeTypeNoop
import app.jsbridge2.JsBridgeTypeUnspecified
import app.jsbridge2.JsBridgeTypeVolumeState
import app.webview.LinkShareListener
import app.webview.WebViewNavigator
import com.dorririx.common.utils.WebUtil
import com.dorririx.libWebApi.DeviceVolumeControl
import com.dorririx.libWebApi.LiveWebView

/**
 * State of one live web page: the URL it shows and the JS bridges its script is given.
 */
class LiveWebViewModel {

    private var webUrl: String? = null

    fun updateWebUrl(url: String?) {
        webUrl = url
    }

    fun webUrl(): String? = webUrl

    /** No page is set up for preloading, so the page loads straight away. */
    fun shouldPreload(): Boolean = false

    suspend fun preload() {
    }

    /** The page's own loader follows the default web view config. */
    fun shouldShowLoader(): Boolean = LiveWebView.defaultConfig().showLoader

    /** The page is requested with no extra headers. */
    fun requestHeaders(): Map<String, String>? = null

    /**
     * Every bridge a live page is given: app events, events, external partners, utility, banner
     * (opening bottom sheets through navigator), volume state, cookies (flags read now, for this
     * web view) and live (share and link clicks).
     */
    fun createJsBridges(
        webView: WebView?,
        linkShareListener: LinkShareListener,
        navigator: WebViewNavigator,
        volumeControl: DeviceVolumeControl
    ): List<JsBridgeType> = listOf(
        JsBridgeTypeNone,
        JsBridgeTypeUnspecified,
        JsBridgeTypeDefault,
        JsBridgeTypeNoop,
        JsBridgeTypeBannerAd(navigator),
        JsBridgeTypeVolumeState(volumeControl),
        JsBridgeTypeCookies(WebUtil.acceptsCookies(), WebUtil.acceptsThirdPartyCookies(webView)),
        JsBridgeTypeLive(linkShareListener)
    )
}
