/*
 * Declares the login methods a WebView page may call through a JavaScript bridge.
 */
package com.dorririx.homeImpl.web.bridge

import android.webkit.JavascriptInterface

interface AuthBridgeInterface {

    @JavascriptInterface
    fun loginAndRedirect(redirectUrl: String)

    @JavascriptInterface
    fun loginWithShopify(shopifyUrl: String, returnToUrl: String?)

}
