/*
 * Gives page JavaScript the current session id as a non-null String.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface SessionJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun getSessionId(): String
}
