/*
 * Lets page script ask the host navigator to open a URL in a bottom sheet; a null navigator or a
 * null URL makes the call do nothing.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import app.jsbridge2.BottomSheetJsBridge
import app.webview.WebViewNavigator

class BannerVelmeTro(private val jsBridgeCallback: WebViewNavigator?) : BottomSheetJsBridge {

    @JavascriptInterface
    override fun getName(): String {
        return "bannerAdInterface"
    }

    @JavascriptInterface
    override fun openWebViewBottomSheet(url: String?) {
        jsBridgeCallback?.run {
            url?.let { openWebViewBottomSheet(it) }
        }
    }
}
