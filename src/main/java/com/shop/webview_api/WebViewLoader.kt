/*
 * Defines one composable entry point that shows a URL, given a navigator, a loader flag and a
 * string callback.
 */
package com.shop.webview_api

import androidx.compose.runtime.Composable
import com.shop.common.api.actions.BaseNavigator

interface WebViewLoader {
    @Composable
    fun LoadWebView(
        url: String, baseNavigator: BaseNavigator,
        showLoader: Boolean, webViewJsClickCallBack: (String) -> Unit
    )
}
