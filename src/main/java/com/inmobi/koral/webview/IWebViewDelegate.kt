/*
 * Callbacks a WebViewClient forwards to its host: page start and finish carry an extra
 * requestCode, and the Boolean from shouldOverrideUrlLoading decides whether a load is cancelled.
 */
package com.inmobi.koral.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView

interface IWebViewDelegate {
  fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean

  fun onPageFinished(view: WebView?, url: String?, requestCode: Int)

  fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean)

  fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?, requestCode: Int)
}
