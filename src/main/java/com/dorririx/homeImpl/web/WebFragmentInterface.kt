/*
 * Gives web page fragments shared link routing (through ExternalLinkHandler), WebView cookie
 * syncing and WebView settings. syncCookies first calls clearCookies, which expires every cookie
 * for the domain and passes the session cookie's value to ApiHeaders.setSession. It then writes
 * fresh cookies built from ApiHeaders, preferences and the user session. Each step is open, so
 * subclasses can override it.
 */
package com.dorririx.homeImpl.web

import android.content.Context
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import cache.keys.DomainConfig
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.DeviceIdProvider
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.libBaseUi.BasePageFragment
import com.dorririx.libPreference.sharedPref.DorririxPrefs

abstract class WebFragmentInterface : BasePageFragment() {

    val navigator: ExternalLinkHandler by lazy { ExternalLinkHandler() }
    /**
     * Resolved on first access, which here is syncCookies; the !! throws if HomeComponentHolder
     * has no factory set by then.
     */
    val loginUserConfig: UserSession by lazy { HomeComponentHolder.componentFactory!!.invoke().userSession }

    fun handleTelLink(url: String): Boolean {
        // The fragment's context is null while it is detached, so the handler returns false and
        // nothing is started.
        return navigator.handleTel(url, context)
    }

    fun handleExternalLink(url: String): Boolean {
        return navigator.handleExternalUrl(url, context)
    }

    open fun clearCookies(context: Context, domain: String) {
        CookieSyncManager.createInstance(context).sync()
        val cookieManager = CookieManager.getInstance()
        // With no cookies for the domain, this returns early and also skips removeExpiredCookie.
        val cookie = cookieManager.getCookie(domain) ?: return
        // Each pair is split at its first "=" only, so values that contain "=" stay whole; for
        // example, "a=b=c" gives ["a", "b=c"].
        for (pair in cookie.split(";".toRegex())) {
            val splits = pair.split("=".toRegex(), 2)
            // The session cookie's value is handed to ApiHeaders before that cookie is expired,
            // and syncCookies later writes a session cookie from ApiHeaders.getSession.
            if ("shop101Session" == splits.firstOrNull()?.trim()) {
                ApiHeaders.setSession(splits[1])
            }
            if (splits.toTypedArray().isNotEmpty()) {
                // Each cookie is overwritten by name with an empty value and a past expiry date,
                // which removes it.
                cookieManager.setCookie(domain, splits.toTypedArray()[0].trim { it <= ' ' } + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;")
            }
        }
        cookieManager.removeExpiredCookie()
    }

    open fun syncCookies(context: Context) {
        val url: String = DomainConfig.DOMAIN_SUFFIX
        // Clearing first means that cookies not rewritten below, such as sugar or spice when they
        // are empty, do not survive from an earlier sync.
        clearCookies(context, url)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setCookie(url, "guestId=" + ApiHeaders.getGuestId())
        cookieManager.setCookie(url, "auth=" + ApiHeaders.getAuthValue())
        cookieManager.setCookie(url, "genh=" + ApiHeaders.getGenh())
        cookieManager.setCookie(url, "device=aweb")
        // Sugar, spice, country code, JWE token and session are written only when present; the
        // other cookies are written unconditionally.
        val sugar = ApiHeaders.getSugar()
        if (!TextUtils.isEmpty(sugar)) {
            cookieManager.setCookie(url, "sugar=$sugar")
        }
        val spice = ApiHeaders.getSpice()
        if (!TextUtils.isEmpty(spice)) {
            cookieManager.setCookie(url, "spice=$spice")
        }
        DorririxPrefs.countryCode?.let { code ->
            cookieManager.setCookie(url, "cc=$code")
        }
        val jweToken = ApiHeaders.getJweToken()
        if (!TextUtils.isEmpty(jweToken)) {
            cookieManager.setCookie(url, "jwe-shop101-token=$jweToken")
        }
        cookieManager.setCookie(url, "lang=" + ApiHeaders.language)
        cookieManager.setCookie(url, "client-info=" + ApiHeaders.getClientInfo())
        cookieManager.setCookie(url, "phoneInfo=" + ApiHeaders.getPhoneInfo())
        cookieManager.setCookie(url, "platform=Android")
        cookieManager.setCookie(url, "user_id_usr=" + loginUserConfig.id)
        cookieManager.setCookie(url, "deviceId=" + DeviceIdProvider.getDeviceId())
        ApiHeaders.getSession()?.let { session ->
            cookieManager.setCookie(url, "shop101Session=$session")
        }
    }

    open fun addJsBridge(webView: WebView, bridgeInterface: Any, bridgeName: String) {
        webView.addJavascriptInterface(bridgeInterface, bridgeName)
    }

    open fun configureWebSettings(webView: WebView) {
        with(webView.settings) {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
            
            // Remote WebView debugging is turned on only when the app is built debuggable.
            if (0 != FragmentUtils.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            
            cacheMode = WebSettings.LOAD_DEFAULT
            databaseEnabled = true
            allowContentAccess = false
            allowFileAccess = false
            domStorageEnabled = true
            loadsImagesAutomatically = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            setSupportZoom(true)
        }
        
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.settings.apply {
            javaScriptCanOpenWindowsAutomatically = true
            mediaPlaybackRequiresUserGesture = false
        }
    }
}
