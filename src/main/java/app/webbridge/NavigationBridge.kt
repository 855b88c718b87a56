/*
 * Exposes back and close calls to page JavaScript and posts each onto the WebView's thread; back
 * walks WebView history first and asks the callback to dismiss only when that history is empty.
 */
package app.webbridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.lang.ref.WeakReference

class NavigationBridge(mWebView: WebView, private val navCallback: WeakReference<NavigationCallback>) : NavigationJsInterface {
    private val webView: WebView = mWebView

    private fun goBackOrDismiss() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            navCallback.get()?.onBackRequested()
        }
    }

    @JavascriptInterface
    override fun goBack() {
        webView.post { this.goBackOrDismiss() }
    }

    @JavascriptInterface
    override fun close() {
        webView.post { navCallback.get()?.onBackRequested() }
    }

    companion object
}
