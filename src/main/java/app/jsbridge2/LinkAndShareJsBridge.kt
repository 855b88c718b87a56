/*
 * Forwards link clicks and share requests from page JavaScript to the app; every argument may be
 * null.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface LinkAndShareJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun onLinkClick(link: String?, params: String?)

    @JavascriptInterface
    fun onShareClick(imageUrl: String?, streamId: String?, shareType: Int?, params: String?)
}
