/*
 * Process-wide helpers for web views that configure settings and rebuild session cookies on the
 * API cookie domain. setSessionCookies expires every existing cookie on that domain, then writes
 * client, auth, device, locale and user cookies, including a logged-in flag. The shop-token cookie
 * goes through setShopToken, which callers can also use on its own. The user config is resolved
 * once and then shared by every caller.
 */
package com.dorririx.platform.web

import android.content.Context
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import api.ApiConfig
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.user.UserConfig
import com.dorririx.common.utils.DeviceInfo
import com.dorririx.libPreference.sharedPref.SharedPrefs
import flavor.BuildFlags

class WebSettingsManager {
    companion object {

        /**
         * A single lazy value for the whole process, and componentFlow() must be non-null at first
         * read or the !! throws.
         */
        private val loginUserConfigLazy = lazy {
            CommonComponentHolder.componentFlow()!!.invoke().userConfig
        }

        val loginUserConfig: UserConfig
            get() {
                return loginUserConfigLazy.value
            }

        /**
         * The defaults let callers pass only a token, and a null or empty token leaves any
         * existing cookie untouched.
         */
        fun setShopToken(
            token: String?, cookieManager: CookieManager = CookieManager.getInstance(),
            domain: String = ApiConfig.COOKIEDOMAIN
        ) {
            if (!TextUtils.isEmpty(token)) {
                cookieManager.setCookie(domain, "jwe-shop101-token=$token")
            }
        }

        fun setSessionCookies(context: Context?) {
            // A null context changes no cookies at all, not even the expiry step.
            if (context == null) return

            val cookieDomain = ApiConfig.COOKIEDOMAIN
            // Expiring first keeps cookies from an earlier session from lingering beside the new
            // values.
            expireCookies(context, cookieDomain)

            val cookieManager = CookieManager.getInstance()
            cookieManager.setCookie(cookieDomain, "guestId=${ClientInfo.guestId}")
            cookieManager.setCookie(cookieDomain, "auth=${ClientInfo.authToken}")
            cookieManager.setCookie(cookieDomain, "genh=${ClientInfo.genh}")
            cookieManager.setCookie(cookieDomain, "device=aweb")
            cookieManager.setCookie(cookieDomain, "deviceId=${DeviceInfo.getDeviceId()}")

            val sugar = ClientInfo.sugar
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

            if (BuildFlags.IS_US_INTERNAL) {
                cookieManager.setCookie(cookieDomain, "flavour=us-internal")
            }

            val shopToken = ClientInfo.shopToken
            // Goes through the same non-empty check as direct calls to setShopToken.
            setShopToken(shopToken, cookieManager, cookieDomain)
            cookieManager.setCookie(cookieDomain, "lang=${ClientInfo.lang}")
            cookieManager.setCookie(cookieDomain, "client-info=${ClientInfo.clientInfo}")
            cookieManager.setCookie(cookieDomain, "phoneInfo=${ClientInfo.phoneInfo}")
            cookieManager.setCookie(cookieDomain, "platform=Android")

            cookieManager.setCookie(cookieDomain, "user_id_usr=${loginUserConfig.userId}")
            // The value is the inverse of isGuest, so a guest gets "userLoggedIn=false".
            cookieManager.setCookie(cookieDomain, "userLoggedIn=${!loginUserConfig.isGuest}")
        }

        fun configureWebView(webView: WebView) {
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            // This is a static switch, so it turns debugging off for every WebView in the process,
            // not just this one.
            WebView.setWebContentsDebuggingEnabled(false)
            webSettings.useWideViewPort = true
            webSettings.loadWithOverviewMode = true
            webSettings.builtInZoomControls = true
            webSettings.setDisplayZoomControls(false)
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.databaseEnabled = true
            // Content and file URLs are blocked, while JavaScript and storage stay enabled.
            webSettings.allowContentAccess = false
            webSettings.allowFileAccess = false
            webSettings.domStorageEnabled = true
            webSettings.loadsImagesAutomatically = true
            webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            webSettings.setSupportZoom(true)
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
            webSettings.mediaPlaybackRequiresUserGesture = false
        }

        // Overwrites every cookie of the domain with an already expired value
        private fun expireCookies(context: Context, domain: String) {
            // Flushes pending cookie writes before reading the current cookie string.
            CookieSyncManager.createInstance(context).sync()
            val cookieManager = CookieManager.getInstance()
            // With no cookies for the domain, there is nothing to expire.
            val cookieStr = cookieManager.getCookie(domain) ?: return

            // For "x=1; y=2", the names "x" and "y" are each rewritten as an empty value with an
            // expiry in the past.
            val cookies = cookieStr.split(";")
            for (cookie in cookies) {
                val cookieParts = cookie.split("=")
                if (cookieParts.isNotEmpty()) {
                    cookieManager.setCookie(domain, cookieParts[0].trim { it <= ' ' } + "=;expires=Sat, 1 Jan 2000 00:00:01 UTC;")
                }
            }
            // Purges the entries that were just marked expired.
            cookieManager.removeExpiredCookie()
        }
    }
}
