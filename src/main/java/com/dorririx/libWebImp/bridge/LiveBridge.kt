/*
 * Forwards link and share taps from page script to a host LinkShareListener; with a null listener
 * every call is dropped.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import app.jsbridge2.LinkAndShareJsBridge
import app.webview.LinkShareListener

class LiveBridge(private val jsBridgeCallback: LinkShareListener?) : LinkAndShareJsBridge {
    @JavascriptInterface
    override fun getName(): String {
        return "liveInterface"
    }

    @JavascriptInterface
    override fun onLinkClick(link: String?, params: String?) {
        // A null link drops the click, but params may still be null when passed on.
        link?.run {
            jsBridgeCallback?.onLinkClick(link, params)
        }
    }

    @JavascriptInterface
    override fun onShareClick(imageUrl: String?, streamId: String?, shareType: Int?, params: String?) {
        // Unlike onLinkClick, no argument is checked here: nulls reach the listener as they are.
        jsBridgeCallback?.onShareClick(imageUrl, streamId, shareType, params)
    }

}
