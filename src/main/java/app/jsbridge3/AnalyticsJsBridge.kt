/*
 * Declares the methods a WebView page can call from JavaScript to log analytics events. Each is
 * marked @JavascriptInterface, so Android exposes it to the page once the object is added to a
 * WebView.
 */
package app.jsbridge3

import android.webkit.JavascriptInterface
import app.jsbridge2.JsBridgeModule

interface AnalyticsJsBridge : JsBridgeModule {

    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun logEvent(eventName: String, jsonString: String?)

    @JavascriptInterface
    fun logEventToRNA(eventType: Int, json: String?)

    @JavascriptInterface
    fun logEventToAppsFlyer(eventName: String, json: String?)

    @JavascriptInterface
    fun logEventToMoEngage(eventName: String, json: String?)
}
