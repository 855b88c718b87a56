/*
 * JavaScript-callable reminder calls taking a JSON string and answering with a flag or string.
 */
package com.dorririx.homeImpl.shop

import android.webkit.JavascriptInterface

interface ReminderBridge {

    @JavascriptInterface
    fun remindMe(json: String?): Boolean

    @JavascriptInterface
    fun isReminded(json: String?): String?
}
