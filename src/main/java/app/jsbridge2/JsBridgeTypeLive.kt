package app.jsbridge2

import app.webview.LinkShareListener

/**
 * Bridge kind that carries a LinkShareListener as its callback for the page.
 */
data class JsBridgeTypeLive(val jsBridgeCallback: LinkShareListener) : JsBridgeType()
