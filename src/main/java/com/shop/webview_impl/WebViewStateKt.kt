package com.shop.webview_impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import web.view.WebViewState as WebViewContent

/**
 * Creates and remembers a [WebViewState] for the given [url] and [headers]
 *
 * @param url The URL to load in the WebView.
 * @param headers A map of headers to be included in the WebView request. Defaults to an empty map.
 * @return A [WebViewState] that loads the given URL with the provided headers.
 */
@Composable
fun rememberWebViewState(url: String, headers: Map<String, String> = emptyMap()): WebViewState =
    remember { WebViewState(WebViewContent.Url(url, headers)) }.apply {
        // The state is remembered only once, but webContent is reassigned on every recomposition
        // so a changed url or headers is picked up.
        this.webContent = WebViewContent.Url(url, headers)
    }
