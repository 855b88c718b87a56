/*
 * Lets pages in one WebView start a native login and then continue in that WebView. Both bridge
 * methods switch to the main dispatcher and choose a login interceptor. They open a login action,
 * and in its callback they load the next URL through mWebView.post. isAppHost decides whether the
 * signed-in token may be added to that URL.
 */
package com.dorririx.platform.web.bridge

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import api.ApiConfig
import com.dorririx.common.guestlogin.view.FragmentLoginInterceptorOwner
import com.dorririx.core.guestlogin.view.LoginInterceptorOwner
import com.dorririx.common.guestlogin2.NudgeLoginAction
import com.dorririx.common.guestlogin2.ShopifyLoginAction
import com.dorririx.common.network.ClientInfo
import com.dorririx.platform.base.extentions.addQueryParam
import com.dorririx.platform.live.page.presentation.navigator.LiveActivityNavigator
import com.dorririx.platform.web.WebSettingsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implementation of [AuthBridgeApi] that handles redirection for external authentication
 * and component-level login interception.
 *
 * Security Note: This class uses @JavascriptInterface. Methods marked with this annotation
 * are reachable from any page loaded in the associated WebView.
 */
class AuthenticationBridge(
    private val fragmentActivity: FragmentActivity,
    private val mWebView: WebView
) : AuthBridgeApi {

    companion object {
        /** The app's own hosts, those its session cookies are set for; only they get a login token. */
        private fun isAppHost(url: String): Boolean {
            val host = Uri.parse(url).host ?: return false
            val domain = ApiConfig.COOKIEDOMAIN.removePrefix(".")
            // A URL with no host is rejected. With COOKIEDOMAIN ".example.com", both "example.com"
            // and "m.example.com" pass, but "badexample.com" fails, because the suffix match needs
            // the dot.
            return host == domain || host.endsWith(".$domain")
        }
    }

    @JavascriptInterface
    override fun loginAndRedirect(redirectUrl: String) {
        // JavascriptInterface calls arrive on a WebView background thread, so work moves to
        // Dispatchers.Main before it touches the activity or its fragments.
        CoroutineScope(Dispatchers.Main).launch {
            val intercepter = LoginInterceptorOwner(fragmentActivity)
            val liveFragment = LiveActivityNavigator(fragmentActivity).findLivePageFragment(fragmentActivity)
            // A fragment-bound interceptor is used when the live page fragment exists; otherwise
            // the activity-level one built above is used.
            val interceptor = liveFragment?.let { FragmentLoginInterceptorOwner(fragmentActivity, it) } ?: intercepter
            
            val loginAction = NudgeLoginAction("auth_bridge_login_nudge")
            interceptor.open(loginAction) {
                // The token is read inside the callback, so it reflects the state when the
                // callback runs, and it may be null.
                val userToken = ClientInfo.getAuthToken()
                var nextUrl = redirectUrl
                if (userToken != null && isAppHost(redirectUrl)) {
                    val parsedUrl = Uri.parse(redirectUrl)
                    // If addQueryParam returns null, the original redirect URL is kept.
                    nextUrl = parsedUrl.addQueryParam("externalappjwt", userToken) ?: redirectUrl
                }
                // Runs for every host and for a null token alike.
                WebSettingsManager.updateSession(userToken)

                // post queues loadUrl on the WebView's own thread, where WebView calls must run.
                mWebView.post {
                    mWebView.loadUrl(nextUrl)
                }
            }
        }
    }

    @JavascriptInterface
    override fun loginWithShopify(shopifyUrl: String, returnToUrl: String?) {
        CoroutineScope(Dispatchers.Main).launch {
            val intercepter = LoginInterceptorOwner(fragmentActivity)
            val liveFragment = LiveActivityNavigator(fragmentActivity).findLivePageFragment(fragmentActivity)
            val interceptor = liveFragment?.let { FragmentLoginInterceptorOwner(fragmentActivity, it) } ?: intercepter
            
            val loginAction = ShopifyLoginAction()
            // returnToUrl may be null; it reaches ShopifyLoginAction only through this extras
            // bundle.
            loginAction.setExtras(
                bundleOf(
                    "RETURN_TO_URL" to returnToUrl
                )
            )

            interceptor.open(loginAction) {
                // A page loads only when the extras hold MULTIPASS_TOKEN and shopifyUrl is an app
                // host; otherwise nothing happens. Each literal "<token>" in shopifyUrl is then
                // replaced by the token.
                loginAction.getExtras()?.getString("MULTIPASS_TOKEN")?.takeIf { isAppHost(shopifyUrl) }?.let { token ->
                    val finalUrl = shopifyUrl.replace("<token>", token)
                    mWebView.post {
                        mWebView.loadUrl(finalUrl)
                    }
                }
            }
        }
    }
}
