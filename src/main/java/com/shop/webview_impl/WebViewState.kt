package com.shop.webview_impl

import android.os.Bundle
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cookie.CookieDefaults
import wu.WebViewSettings
import web.view.WebController
import web.view.WebViewState as WebViewContent

/**
 * Only fields backed by mutable state trigger recomposition when written; savedState and
 * scrollPosition do not.
 */
@Stable
class WebViewState(webContent: WebViewContent) {

  /*
      The content loaded in the WebView.
  */
  var webContent: WebViewContent by mutableStateOf(webContent)
  // The loading state of the webview
  var loadState: LoadState by mutableStateOf(LoadState.Initializing)
  // A list for errors captured in the webview
  val errors = mutableStateListOf<WebViewError>()
  // The settings used to configure the webview
  val settings by mutableStateOf(WebViewSettings())
  // The navigator used to control the webview
  var navigator: WebController? by mutableStateOf(null)
  // A bundle for the WebView to save its state under
  var savedState: Bundle? = null

  // The current url of the webview
  var url: String? by mutableStateOf(null)
  /**
   * Starts at (0, 0) for a new state.
   */
  private var scrollPosition: Pair<Int, Int> = 0 to 0
  private var cookies by mutableStateOf(CookieDefaults.default())
}
