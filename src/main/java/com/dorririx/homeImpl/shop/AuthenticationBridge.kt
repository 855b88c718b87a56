/*
 * Lets a page in the WebView ask the app for a login and then load a follow-up address. Each
 * bridge method starts a main-thread coroutine, passes a login action to
 * LoginInterceptorOwner.requireLogin, and in its callback builds the URL and posts loadUrl to the
 * WebView. The generic path adds the JWE token for app hosts; the Shopify path puts a multipass
 * token into the given URL.
 */
package com.dorririx.homeImpl.shop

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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthenticationBridge(private val fragmentActivity: FragmentActivity, private val mWebView: WebView) : LoginBridge {

    companion object

    @JavascriptInterface
    override fun loginAndRedirect(redirectUrl: String) {
        // Android calls JavascriptInterface methods off the main thread, so the login flow is
        // moved to Dispatchers.Main.
        CoroutineScope(Dispatchers.Main).launch {
            val logInAction = GenericLoginRequireAction("auth_bridge_login_nudge")
            LoginInterceptorOwner(fragmentActivity).requireLogin(logInAction) {
                val authToken = ApiHeaders.getJweToken()
                val finalUrl = if (authToken != null && isAppHost(redirectUrl)) {
                    val uri = Uri.parse(redirectUrl)
                    // With a token and an app host, externalappjwt is added unless it is already
                    // present. A null result falls back to redirectUrl.
                    uri.withQueryParamIfAbsent("externalappjwt", authToken) ?: redirectUrl
                } else {
                    redirectUrl
                }
                // This runs even when the token is null or the host check failed.
                WebSettingsManager.setJweShopToken(authToken)
                mWebView.post {
                    mWebView.loadUrl(finalUrl)
                }
            }
        }
    }

    @JavascriptInterface
    override fun loginWithShopify(shopifyUrl: String, returnToUrl: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            val logInAction = ShopifyLoginRequireAction()
            logInAction.inputArgs = bundleOf(
                "RETURN_TO_URL" to returnToUrl
            )

            LoginInterceptorOwner(fragmentActivity).requireLogin(logInAction) {
                // Without a multipass token, or for an address off the app's hosts, there is nothing to load
                val token = logInAction.resultArgs?.getString("MULTIPASS_TOKEN") ?: return@requireLogin
                if (!isAppHost(shopifyUrl)) return@requireLogin
                // Each literal "<token>" is replaced. A URL without that placeholder loads
                // unchanged.
                shopifyUrl.replace("<token>", token).let { multipassUrl ->
                    mWebView.post {
                        mWebView.loadUrl(multipassUrl)
                    }
                }
            }
        }
    }
}
