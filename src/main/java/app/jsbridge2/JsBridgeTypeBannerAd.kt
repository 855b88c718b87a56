package app.jsbridge2

import app.webview.WebViewNavigator

/**
 * Bridge kind for banner ads that carries a WebViewNavigator as its callback.
 */
data class JsBridgeTypeBannerAd(val jsBridgeCallback: WebViewNavigator) : JsBridgeType()
