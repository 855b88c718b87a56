/*
 * Back and close actions exposed to a WebView page's JavaScript.
 */
package com.dorririx.homeImpl.shop

import android.webkit.JavascriptInterface

interface NavigationBridge {
    @JavascriptInterface
    fun goBack()

    @JavascriptInterface
    fun close()
}
