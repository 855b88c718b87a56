/*
 * Lets page JavaScript open, close, query and configure a native keyboard and read its height. It
 * does not extend JsBridgeModule, so it has no getName.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface
import android.webkit.WebView

interface NativeKeyboardBridge {
    @JavascriptInterface
    fun openNativeKeyboard()

    @JavascriptInterface
    fun closeNativeKeyboard()

    @JavascriptInterface
    fun sendKeyboardData()

    @JavascriptInterface
    fun isNativeKeyboardOpen(): Boolean

    @JavascriptInterface
    fun canShowKeyBoard(): Boolean

    @JavascriptInterface
    fun enableNumericKeyboard(isEnabled: Boolean)

    @JavascriptInterface
    fun isNativeKeyboardEnabled(): Boolean

    @JavascriptInterface
    fun getNativeKeyboardHeight(): Int

    fun attachToWebView(webView: WebView?)
}
