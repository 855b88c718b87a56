/*
 * Gates page loads behind a login prompt, then loads a URL carrying the obtained credential. Both
 * methods pass a login action and a block to requireLogin, and only that block loads a page.
 */
package com.dorririx.homeImpl.web.bridge

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import cache.keys.DomainConfig.isAppHost
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.GenericLoginRequireAction
import com.dorririx.common.guestlogin2.ShopifyLoginRequireAction
import com.dorririx.common.network.ApiHeaders
import com.dorririx.core.extentions.withQueryParamIfAbsent
import com.dorririx.homeImpl.web.WebSettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * JavaScript bridge that asks the user to log in before loading the requested page.
 *
 * @JavascriptInterface methods are called off the main thread, so the login flow is
 * started on a Main-dispatcher scope and page loads are posted to the WebView.
 */

class AuthenticationBridge(private val fragmentActivity: FragmentActivity,private val webView: WebView) :
    AuthBridgeInterface  {
    companion object

    @JavascriptInterface
    override fun loginAndRedirect(redirectUrl: String) {
        CoroutineScope(Dispatchers.Main).launch {
            LoginInterceptorOwner(fragmentActivity).requireLogin(
                GenericLoginRequireAction("auth_bridge_login_nudge")
            ) {
                val token = ApiHeaders.getJweToken()
                // The token is appended as externalappjwt only for hosts accepted by isAppHost;
                // with no token or another host the URL loads unchanged.
                val urlToLoad = if (token != null && isAppHost(redirectUrl)) {
                    val uri = Uri.parse(redirectUrl)
                    // A null from withQueryParamIfAbsent falls back to the unmodified URL.
                    uri.withQueryParamIfAbsent("externalappjwt", token) ?: redirectUrl
                } else {
                    redirectUrl
                }
                // Called before the load is posted, so the cookie is in place when loadUrl runs.
                WebSettingsManager.addJweCookie(token)
                webView.post { webView.loadUrl(urlToLoad) }
            }
        }
    }

    @JavascriptInterface
    override fun loginWithShopify(shopifyUrl: String, returnToUrl: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            val loginOwner = LoginInterceptorOwner(fragmentActivity)
            val loginAction = ShopifyLoginRequireAction()
            // The return URL may be null and is passed to the action as input.
            loginAction.inputArgs = bundleOf("RETURN_TO_URL" to returnToUrl)
            loginOwner.requireLogin(loginAction) {
                // Without a MULTIPASS_TOKEN result nothing is loaded.
                val token = loginAction.resultArgs
                    ?.getString("MULTIPASS_TOKEN")
                    ?: return@requireLogin
                // Hosts rejected by isAppHost are skipped, so the token is never put into such a
                // URL.
                if (!isAppHost(shopifyUrl)) return@requireLogin
                // Each literal <token> placeholder is replaced; for example a/<token>/b with token
                // abc becomes a/abc/b.
                val urlWithToken = shopifyUrl.replace("<token>", token)
                webView.post { webView.loadUrl(urlWithToken) }
            }
        }
    }
}
