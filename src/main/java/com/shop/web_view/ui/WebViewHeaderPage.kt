package com.shop.web_view.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.toolbar.NavigationAction
import com.shop.common.ui.toolbar.ToolBar
import shoptab.PageController

/**
 * Web page under the shop's toolbar (route headerWebView/{webViewTitle}/{url}). Without a title
 * from the route, the page controller's title is shown.
 */
@Composable
fun WebViewHeaderPage(
    headerTitle: String?,
    actions: Actions,
    url: String,
    controller: PageController?,
    sharedViewModel: SharedViewModel,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        ToolBar(
            actions = actions,
            title = headerTitle?.takeIf { it.isNotEmpty() } ?: controller?.pageTitle,
            navigationAction = NavigationAction.Back(sharedViewModel, "header_web_view"),
            menuActions = emptyList(),
        )
        Box(modifier = Modifier.weight(1f).fillMaxSize()) {
            ShopWebView(actions, url)
        }
    }
}
