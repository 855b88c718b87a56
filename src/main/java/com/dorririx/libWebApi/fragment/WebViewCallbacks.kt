package com.dorririx.libWebApi.fragment

/**
 * Callbacks invoked by web content loaded in the WebView.
 */
interface WebViewCallbacks {
    fun onLinkClick(link: String, params: String?)
    fun openWebViewBottomSheet(url: String)
    /**
     * Every argument may be null, so implementations must handle missing values.
     */
    fun shareImage(imageUrl: String?, streamId: String?, shareType: Int?, params: String?)
}
