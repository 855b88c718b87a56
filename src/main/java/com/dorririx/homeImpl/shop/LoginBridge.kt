/*
 * Login calls a web page's JavaScript can make into the app through a WebView.
 */
package com.dorririx.homeImpl.shop

import android.webkit.JavascriptInterface

interface LoginBridge {

    @JavascriptInterface
    fun loginWithShopify(shopifyUrl: String, returnToUrl: String?)

    @JavascriptInterface
    fun loginAndRedirect(redirectUrl: String)
}
