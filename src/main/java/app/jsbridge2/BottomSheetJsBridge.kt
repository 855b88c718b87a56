/*
 * Lets page JavaScript request a URL, possibly null, in a bottom-sheet WebView.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface BottomSheetJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun openWebViewBottomSheet(url: String?)
}
