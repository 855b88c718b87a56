/*
 * Implements WebController by forwarding each call directly to the wrapped Android WebView, so it
 * adds no state of its own.
 */
package com.shop.webview_impl

import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import web.view.WebController

internal class WebViewControllerImpl(
    private val webView: WebView,
    private val scope: CoroutineScope
) : WebController {
    override fun reload() {
        webView.reload()
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        webView.loadUrl(url, additionalHttpHeaders)
    }

    /**
     * Not one of the WebController overrides, so it can only be called through this concrete type.
     */
    fun goForward() {
        webView.goForward()
    }

    override fun stop() = webView.stopLoading()

    override fun clearHistory() = webView.clearHistory()

    override fun goBack() {
        webView.goBack()
    }
}
