/*
 * WebView callbacks that write into a shared WebViewState and WebViewNavigator. History updates
 * refresh the back and forward flags. A finished page records its URL and the Finished state, then
 * injects a URL-change script. Received errors are appended to the state's error list, and links
 * outside two HTTPS hosts are handed to an external app.
 */
package com.shop.webview_impl

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import webview.blob.urlChangeScript

open class ShopWebViewClient() :
    WebViewClient() {
    /**
     * Both properties must be assigned before the WebView fires any callback, or the first access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var state: WebViewState
    lateinit var navigator: WebViewNavigator

    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        navigator.canGoBack = view.canGoBack()
        navigator.canGoForward = view.canGoForward()
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        state.loadState = LoadState.Finished
        state.url = url
        navigator.canGoBack = true
        // Runs the script after every finished load; the null callback discards its result.
        view.evaluateJavascript(
            urlChangeScript(),
            null
        )
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        error?.let {
            state.errors += WebViewError(error.errorCode, error.description.toString())
        }
    }

    // Own pages stay in the WebView, every other link is handed to an external app
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url != null && isOwnPage(request.url, "admin.example")) {
            return false
        } else if (request.url != null && isOwnPage(request.url, "app.example")) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(request.url.toString()))
        try {
            view.context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this link; leave the current page as it is.
        }
        // Returning true stops the WebView from loading the URL itself, even when no app could
        // open it.
        return true
    }

    private fun isOwnPage(uri: Uri, host: String): Boolean =
        uri.scheme.equals("https", ignoreCase = true) && uri.host.equals(host, ignoreCase = true)
}
