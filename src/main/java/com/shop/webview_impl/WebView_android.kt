/*
 * Composable entry point that passes every argument unchanged to AccompanistWebView, so that view
 * works with exactly the state, navigator, cookie model, loader flag and JS click callback given
 * here.
 */
package com.shop.webview_impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.shop.common.api.actions.BaseNavigator
import cookie.CookieModel

@Composable
fun ActualWebView(
    state: WebViewState,
    url: String,
    navigator: WebViewNavigator,
    modifier: Modifier,
    actions: BaseNavigator,
    customCookieModel: CookieModel,
    showLoader: Boolean,
    webViewJsClickCallBack: (String) -> Unit
) {
    AccompanistWebView(
        state = state,
        url = url,
        modifier = modifier,
        customCookieModel = customCookieModel,
        navigator = navigator,
        actions = actions,
        showLoader = showLoader,
        webViewJsClickCallBack = webViewJsClickCallBack
    )
}
