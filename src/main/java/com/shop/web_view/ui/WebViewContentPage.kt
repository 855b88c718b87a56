package com.shop.web_view.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.webview_api.WebViewLoader
import org.koin.compose.koinInject
import shoptab.PageController

/**
 * Full-screen web page of the shop (route webView/{url}). The page is loaded through the
 * WebViewLoader from the shop's Koin context, with the loader shown until it starts.
 */
@Composable
fun WebViewContentPage(
    actions: Actions,
    url: String,
    controller: PageController?,
    sharedViewModel: SharedViewModel,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        ShopWebView(actions, url)
    }
}

/**
 * Shop pages open no terms sheet, so clicks reported by the page's terms bridge are ignored.
 */
@Composable
internal fun ShopWebView(actions: Actions, url: String) {
    val loader: WebViewLoader = koinInject()
    loader.LoadWebView(
        url = url,
        baseNavigator = actions,
        showLoader = true,
    ) { }
}
