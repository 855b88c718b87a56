/*
 * Forwards WebViewClient page events to an IWebViewDelegate, calling the delegate before the
 * default WebViewClient behaviour.
 */
package com.inmobi.koral.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class KoralWebViewClient(private val callback: IWebViewDelegate) : WebViewClient() {

  override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
    callback.doUpdateVisitedHistory(view, url, isReload)
    super.doUpdateVisitedHistory(view, url, isReload)
  }

  override fun onPageFinished(view: WebView?, url: String?) {
    // The platform callback has no request code, so 0 is always passed.
    callback.onPageFinished(view, url, 0)
    super.onPageFinished(view, url)
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    callback.onPageStarted(view, url, favicon, 0)
    super.onPageStarted(view, url, favicon)
  }

  /**
   * No super call: the delegate's answer alone decides, and true cancels the navigation.
   */
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    return callback.shouldOverrideUrlLoading(view, request)
  }
}
