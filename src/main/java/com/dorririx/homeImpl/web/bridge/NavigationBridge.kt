/*
 * Lets a page close its host screen or step back through WebView history, falling back to onBack
 * when no history remains.
 */
package com.dorririx.homeImpl.web.bridge

import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.lang.ref.WeakReference

class NavigationBridge(
    private val webView: WebView,
    private val navCallback: WeakReference<NavigationCallback>
) : NavigationBridgeInterface{

    companion object

    private fun navigateBack(){

        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            navCallback.get()?.onBack()
        }
    }

    @JavascriptInterface
    override fun close() {
        webView.post { navCallback.get()?.onClose() }
    }

    @JavascriptInterface
    override fun goBack() {
        webView.post { navigateBack() }
    }


}
