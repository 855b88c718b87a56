/*
 * Base web fragment that gives subclasses WebView setup, URL routing through UrlNavigator,
 * session-cookie syncing and JavaScript bridge registration. Syncing cookies first expires every
 * cookie on the API cookie domain and then writes client, auth, locale, device and user cookies.
 * The user config and navigator are resolved lazily, once per fragment instance.
 */
package com.dorririx.platform.web

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import api.ApiConfig
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.user.UserConfig
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DeviceInfo
import com.dorririx.libBaseUi.BaseWebFragment
import com.dorririx.libPreference.sharedPref.SharedPrefs
import flavor.BuildFlags

abstract class WebFragmentInterface : BaseWebFragment() {

    /**
     * Resolved on first read, and componentFlow() must be non-null by then or the !! throws.
     */
    private val loginUserConfigLazy = lazy { CommonComponentHolder.componentFlow()!!.invoke().userConfig }
    val loginUserConfig: UserConfig
        get() {
            return loginUserConfigLazy.value
        }

    /**
     * One navigator per fragment, created on first use.
     */
    private val navigatorLazy = lazy { UrlNavigator() }
    val navigator: UrlNavigator
        get() = navigatorLazy.value


    open fun configureWebView(webView: WebView) {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.setDisplayZoomControls(false)
        // Remote debugging of web contents is switched on only for debuggable builds, and
        // otherwise it is left unchanged.
        if (0 != AppContextHolder.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) WebView.setWebContentsDebuggingEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.databaseEnabled = true
        // Content and file URLs are blocked, while JavaScript, DOM storage and databases stay
        // enabled.
        webSettings.allowContentAccess = false
        webSettings.allowFileAccess = false
        webSettings.domStorageEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.setSupportZoom(true)
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        // Lets pages start media playback without a tap.
        webSettings.mediaPlaybackRequiresUserGesture = false
    }

    fun handleInternalUrl(url: String): Boolean {
        // Returns whatever UrlNavigator reports for the fragment's current context.
        return navigator.navigateInternal(url, context)
    }

    fun handleExternalUrl(url: String): Boolean {
        return navigator.navigateExternal(url, context)
    }

    // Overwrites every cookie of the domain with an already expired value
    open fun expireCookiesForDomain(context: Context, domain: String) {
        // Flushes pending cookie writes before reading the current cookie string.
        CookieSyncManager.createInstance(context).sync()
        val cookieManager = CookieManager.getInstance()
        // With no cookies for the domain, there is nothing to expire.
        val cookieString = cookieManager.getCookie(domain) ?: return

        // For "a=1; b=2", the names "a" and "b" are each rewritten as an empty value with an
        // expiry in the past.
        val cookieList = cookieString.split(";")
        for (cookie in cookieList) {
            val cookieParts = cookie.split("=")
            if (cookieParts.isNotEmpty()) {
                // A segment without '=' uses the whole trimmed segment as the cookie name.
                cookieManager.setCookie(domain, cookieParts[0].trim { it <= ' ' } + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;")
            }
        }
        // Purges the entries that were just marked expired.
        cookieManager.removeExpiredCookie()
    }

    open fun syncSessionCookies(context: Context) {

        val cookieDomain = ApiConfig.COOKIEDOMAIN
        // Expiring first keeps cookies from an earlier session from lingering beside the new
        // values.
        expireCookiesForDomain(context, cookieDomain)

        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(cookieDomain, "guestId=${ClientInfo.guestId}")
        cookieManager.setCookie(cookieDomain, "auth=${ClientInfo.authToken}")
        cookieManager.setCookie(cookieDomain, "genh=${ClientInfo.genh}")
        cookieManager.setCookie(cookieDomain, "device=aweb")

        val sugar = ClientInfo.sugar
        // The optional cookies are written only when they have a value, so after the expiry above
        // they stay absent.
        if (!TextUtils.isEmpty(sugar)) {
            cookieManager.setCookie(cookieDomain, "sugar=$sugar")
        }

        val spice = ClientInfo.spice
        if (!TextUtils.isEmpty(spice)) {
            cookieManager.setCookie(cookieDomain, "spice=$spice")
        }

        // cc is written whenever it is non-null, even when it is empty.
        val cc = SharedPrefs.getCc()
        if (cc != null) {
            cookieManager.setCookie(cookieDomain, "cc=$cc")
        }

        // The flavour cookie exists only in builds where this flag is set.
        if (BuildFlags.IS_US_INTERNAL) {
            cookieManager.setCookie(cookieDomain, "flavour=us-internal")
        }

        val shopToken = ClientInfo.shopToken
        if (!TextUtils.isEmpty(shopToken)) {
            cookieManager.setCookie(cookieDomain, "jwe-shop101-token=$shopToken")
        }
        cookieManager.setCookie(cookieDomain, "lang=${ClientInfo.lang}")
        cookieManager.setCookie(cookieDomain, "client-info=${ClientInfo.clientInfo}")
        cookieManager.setCookie(cookieDomain, "phoneInfo=${ClientInfo.phoneInfo}")
        cookieManager.setCookie(cookieDomain, "platform=Android")

        // This may be the first read of loginUserConfig, which triggers its lazy lookup.
        cookieManager.setCookie(cookieDomain, "user_id_usr=${loginUserConfig.userId}")
        cookieManager.setCookie(cookieDomain, "deviceId=${DeviceInfo.getDeviceId()}")
    }

    open fun addJavascriptBridge(webView: WebView, bridgeInterface: Any, bridgeName: String) {
        // Exposes the given object's annotated methods to page JavaScript under bridgeName.
        webView.addJavascriptInterface(bridgeInterface, bridgeName)
    }
}
