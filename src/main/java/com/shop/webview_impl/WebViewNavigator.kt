package com.shop.webview_impl

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import web.view.WebController

/**
 * Carries navigation requests to the WebView's controller. Requests made before a controller is
 * attached are kept (the latest one), so a load asked for early still happens.
 */
@Stable
class WebViewNavigator(private val coroutineScope: CoroutineScope) {
    private class LoadUrl(val url: String, val additionalHttpHeaders: Map<String, String>)

    private val navigationEvents = MutableSharedFlow<LoadUrl>(replay = 1)

    /** Written by the web view client from the WebView's history. */
    var canGoBack: Boolean by mutableStateOf(false)
    var canGoForward: Boolean by mutableStateOf(false)

    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String> = emptyMap()) {
        coroutineScope.launch { navigationEvents.emit(LoadUrl(url, additionalHttpHeaders)) }
    }

    /**
     * Hands each request to [controller] on the main thread; suspends until cancelled.
     */
    suspend fun attachController(controller: WebController): Nothing = withContext(Dispatchers.Main) {
        navigationEvents.collect { event -> controller.loadUrl(event.url, event.additionalHttpHeaders) }
    }
}
