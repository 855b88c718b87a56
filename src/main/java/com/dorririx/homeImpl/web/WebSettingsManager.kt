/*
 * Writes the JWE token cookie into a WebView cookie store, defaulting to the shared CookieManager
 * and the app's domain suffix.
 */
package com.dorririx.homeImpl.web

import android.webkit.CookieManager
import cache.keys.DomainConfig
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession

class WebSettingsManager {

    companion object {
        private val loginUserConfig: UserSession by lazy {
            CommonComponentHolder.dependenciesProvider!!.invoke().userSession
        }

        fun addJweCookie(
            jweShop101Token: String?,
            cookieManager: CookieManager = CookieManager.getInstance(),
            domain: String = DomainConfig.DOMAIN_SUFFIX
        ) {
            // A null or empty token leaves the cookie store untouched, so any earlier token cookie
            // stays in place.
            jweShop101Token?.takeIf { it.isNotEmpty() }?.let { token ->
                cookieManager.setCookie(domain, "jwe-shop101-token=$token")
            }
        }
    }
}
