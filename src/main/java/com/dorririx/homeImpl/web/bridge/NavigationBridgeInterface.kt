/*
 * Declares the navigation methods a WebView page can call through JavaScript.
 */
package com.dorririx.homeImpl.web.bridge

import android.webkit.JavascriptInterface

interface NavigationBridgeInterface{

    @JavascriptInterface
    fun close()

    @JavascriptInterface
    fun goBack()
}
