/*
 * Declares how a list of JS bridge types gets attached to a WebView that may be null.
 */
package app.jsbridge3

import android.webkit.WebView
import app.jsbridge2.JsBridgeType

interface WebViewBridgeRegistrar {
    fun registerJsBridges(webView: WebView?, jsBridgeList: List<JsBridgeType>)
}
