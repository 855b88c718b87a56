/*
 * Implements the loader by remembering web-view state and a navigator for the URL and taking a
 * cookie provider from Koin. It then hands these, together with the caller's arguments, to
 * ActualWebView.
 */
package com.shop.webview_impl

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.shop.common.api.actions.BaseNavigator
import com.shop.webview_api.WebViewLoader
import org.koin.compose.koinInject

class WebViewImpl : WebViewLoader {
    @Composable
    override fun LoadWebView(
        url: String, baseNavigator: BaseNavigator,
        showLoader: Boolean, webViewJsClickCallBack: (String) -> Unit
    ) {
        val state = rememberWebViewState(url)
        val navigator = rememberWebViewNavigator()
        val cookieProvider = koinInject<SharedPrefCookieProvider>()
        // Keyed on state.navigator, so the effect restarts whenever that value changes and does
        // nothing while it is null. The URL is loaded before the controller is attached.
        LaunchedEffect(state.navigator) {
            state.navigator?.let {
                navigator.loadUrl("$url")
                // Suspends for as long as the effect is active
                navigator.attachController(it)
            }
        }
        // Rebuilt on every recomposition, since this call is not wrapped in remember.
        val cookies = cookieProvider.buildCookieModel()
        ActualWebView(
            state = state, url = url,
            navigator = navigator,
            modifier = Modifier.fillMaxSize(),
            actions = baseNavigator,
            customCookieModel = cookies,
            showLoader = showLoader,
            webViewJsClickCallBack = webViewJsClickCallBack,
        )
    }
}
