/*
 * Carries a WebView page's back and close requests to the UI thread, then on to the WebView
 * history or a weakly held navigation callback.
 */
package com.dorririx.homeImpl.shop

import android.webkit.JavascriptInterface
import android.webkit.WebView
import navigation.NavCallback
import java.lang.ref.WeakReference

class WebNavigator(private val mWebView: WebView,private val navCallback: WeakReference<NavCallback>) : NavigationBridge {
    @JavascriptInterface
    override fun goBack() {
        // Bridge calls arrive off the main thread, so the WebView is touched only inside post.
        mWebView.post {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                navCallback.get()?.finish()
            }
        }
    }

    @JavascriptInterface
    override fun close() {
        mWebView.post { navCallback.get()?.close() }
    }

    companion object
}
