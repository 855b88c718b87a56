/*
 * Exposes to page JavaScript whether first-party and third-party cookies are enabled, each as a
 * Boolean.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface CookiesJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun isFirstPartyCookiesEnabled(): Boolean

    @JavascriptInterface
    fun isThirdPartyCookiesEnabled(): Boolean
}
