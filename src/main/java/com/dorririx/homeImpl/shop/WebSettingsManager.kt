/*
 * Prepares a WebView for the shop site: it rewrites the site's cookies from the app's request
 * headers, session and preferences, and sets the WebView's JavaScript, storage, zoom and
 * file-access options. setCookies first expires every existing cookie on the domain and then
 * writes a fresh set, so values from an earlier session do not survive. All members live in the
 * companion object, so callers use them without an instance.
 */
package com.dorririx.homeImpl.shop

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.DeviceIdProvider
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import cache.keys.DomainConfig

class WebSettingsManager {
    companion object {
        /**
         * Resolved on first use; the !! throws if the dependencies provider is still null at that
         * point.
         */
        val loginUserConfig: UserSession by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }

        @Suppress("DEPRECATION")
        private fun clearCookiesForDomain(context: Context?, domain: String) {
            val cookieSyncManager = CookieSyncManager.createInstance(context)
            cookieSyncManager.sync()
            val cookieManager = CookieManager.getInstance()
            // With no cookies for the domain there is nothing to clear.
            val cookies = cookieManager.getCookie(domain) ?: return
            val splitCookies = cookies.split(";".toRegex()).toTypedArray()
            for (cookie in splitCookies) {
                val cookieParts = cookie.split("=".toRegex()).toTypedArray()
                if(cookieParts.isNotEmpty())
                {
                    // Example: "a=1; b=2" yields the names a and b (the leading space trimmed),
                    // and each is rewritten empty with a past expiry, then purged below.
                    val cookieName = cookieParts[0].trim { it <= ' ' }
                    cookieManager.setCookie(domain, "$cookieName=;expires=Sat, 1 Jan 2000 00:00:01 UTC;")
                }
            }
            cookieManager.removeExpiredCookie()
        }
        fun setJweShopToken(jweShop101Token: String?,
                            cookieManager: CookieManager = CookieManager.getInstance(),
                            domain: String = DomainConfig.DOMAIN_SUFFIX) {
            // Null or empty tokens set nothing, leaving any earlier cookie as it was.
            if (!TextUtils.isEmpty(jweShop101Token)) {
                val token = "jwe-shop101-token=$jweShop101Token"
                cookieManager.setCookie(domain, token)
            }
        }
        fun setCookies(context: Context?) {
            if (context == null) return

            val domain = DomainConfig.DOMAIN_SUFFIX

            // Clearing must come before the writes below, or it would erase them.
            clearCookiesForDomain(context, domain)

            val cookieManager = CookieManager.getInstance()

            cookieManager.setCookie(domain, "guestId=" + ApiHeaders.getGuestId())
            cookieManager.setCookie(domain, "auth=" + ApiHeaders.getAuthValue())
            cookieManager.setCookie(domain, "genh=" + ApiHeaders.getGenh())
            cookieManager.setCookie(domain, "device=aweb")
            cookieManager.setCookie(domain, "deviceId=" + DeviceIdProvider.getDeviceId())

            // sugar and spice are written only when non-null and non-empty; cc below is written
            // only when non-null.
            ApiHeaders.getSugar()?.let {
                if (!TextUtils.isEmpty(it)) cookieManager.setCookie(domain, "sugar=$it")
            }

            ApiHeaders.getSpice()?.let {
                if (!TextUtils.isEmpty(it)) cookieManager.setCookie(domain, "spice=$it")
            }

            DorririxPrefs.countryCode?.let {
                cookieManager.setCookie(domain, "cc=$it")
            }
            setJweShopToken(ApiHeaders.getJweToken(), cookieManager, domain)
            cookieManager.setCookie(domain, "lang=" + ApiHeaders.language)
            cookieManager.setCookie(domain, "client-info=" + ApiHeaders.getClientInfo())
            cookieManager.setCookie(domain, "phoneInfo=" + ApiHeaders.getPhoneInfo())
            cookieManager.setCookie(domain, "platform=Android")
            cookieManager.setCookie(domain, "user_id_usr=" + loginUserConfig.id)
            // Example: a guest session gives userLoggedIn=false.
            cookieManager.setCookie(domain, "userLoggedIn=" + loginUserConfig.isGuest.not())
        }

        @SuppressLint("SetJavaScriptEnabled")
        fun configureWebView(webView: WebView) {
            val webSettings = webView.settings.apply {
                javaScriptEnabled = true
                // This call is static, so it turns off remote debugging for every WebView in the
                // app, not just this one.
                WebView.setWebContentsDebuggingEnabled(false)
                useWideViewPort = true
                loadWithOverviewMode = true
                builtInZoomControls = true
                displayZoomControls = false
                cacheMode = WebSettings.LOAD_DEFAULT
                databaseEnabled = true
                // Content and file URLs cannot be loaded, while DOM storage and the database stay
                // on for the site's scripts.
                allowContentAccess = false
                allowFileAccess = false
                domStorageEnabled = true
                loadsImagesAutomatically = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                setSupportZoom(true)
                mediaPlaybackRequiresUserGesture = false
            }
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webSettings.javaScriptCanOpenWindowsAutomatically = true
        }
    }

}
