package com.dorririx.libWebApi

/**
 * How LiveWebView.loadWebUrl sets up the page: the WebView settings and whether the view's own
 * loader is wanted (a host that draws its own loader turns it off).
 */
data class LiveWebConfig(
    val webViewSettings: WebViewSettings,
    val showLoader: Boolean
)
