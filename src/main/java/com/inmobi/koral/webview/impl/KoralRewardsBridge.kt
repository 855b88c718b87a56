/*
 * Gives WebView JavaScript synchronous getters for device, token and user context data, plus
 * asynchronous token calls that answer by running a named JavaScript callback. Both async entry
 * points share authenticate, which asks the SDK singleton for a token and, on success, posts
 * evaluation of callback(token) to the WebView's thread.
 */
package com.inmobi.koral.webview.impl

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.inmobi.koral.IKoralSDK
import com.inmobi.koral.commons.ConfigHelper
import com.inmobi.koral.commons.Utility
import com.inmobi.koral.delegate.IKoralDelegate
import com.inmobi.koral.webview.IKoralRewardsBridge

internal class KoralRewardsBridge(
    private val context: Context,
    val mWebView: WebView
) : IKoralRewardsBridge {
    @JavascriptInterface
    override fun fetchDeviceInfo(): String {
        // Joins carrier, manufacturer and model with " | " separators.
        return Utility.getCarrier(context) + " | " + Utility.getDeviceManufacturer() + " | " + Utility.getDeviceModel()
    }

    @JavascriptInterface
    override fun fetchAppToken() : String? {
        return ConfigHelper.getToken()
    }

    @JavascriptInterface
    override fun fetchAppTokenAsync(callback: String) {
        authenticate(callback)
    }

    @JavascriptInterface
    override fun reAuthenticateAsync(callback: String?) {
        ConfigHelper.forgetToken();
        authenticate(callback)
    }

    @JavascriptInterface
    override fun fetchDeviceId(): String {
        // Falls back to the literal text "null" when there is no SDK instance or device ID, so
        // JavaScript always receives a string.
        return IKoralSDK.getInstance()?.userContext?.deviceId ?: "null"
    }

    @JavascriptInterface
    override fun fetchUserContext(): String? {
        return IKoralSDK.getInstance()?.userContext?.let { userContext ->
            Gson().toJson(userContext)
        }
    }

    private fun authenticate(callback: String?) {
        IKoralSDK.getInstance()?.authenticate(object : IKoralDelegate<String> {
            override fun onSuccess(token: String?) {
                callback?.let {
                    // evaluateJavascript must run on the WebView's thread, so the call is posted
                    // there; a null callback means no script runs.
                    mWebView.post {
                        mWebView.evaluateJavascript(
                            "$it(\"$token\");",
                            null
                        )
                    }
                }
            }

            override fun onFailure() {

            }
        })
    }
}
