package com.shop.webview_impl

/**
 * Holds the code and description of an android [WebResourceError].
 */
data class WebViewError(
    val code: Int,
    val description: String
)
