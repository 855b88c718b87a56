/*
 * Reports two cookie flags to page script that were fixed at construction; the answers never
 * change for this instance, so showing a changed setting needs a new bridge.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import app.jsbridge2.CookiesJsBridge

class CookiesBridge(
    private val isFirstPartyEnabled: Boolean,
    private val isThirdPartyEnabled: Boolean
) :
    CookiesJsBridge {
    @JavascriptInterface
    override fun getName(): String {
        return "cookiesInterface"
    }

    @JavascriptInterface
    override fun isFirstPartyCookiesEnabled(): Boolean {
        return isFirstPartyEnabled
    }

    @JavascriptInterface
    override fun isThirdPartyCookiesEnabled(): Boolean {
        return isThirdPartyEnabled
    }
}
