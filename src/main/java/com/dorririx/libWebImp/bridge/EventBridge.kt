/*
 * Gives page script a session id for each instance, plus whatever AppEventsBridge supplies.
 */
package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import app.jsbridge2.SessionJsBridge
import java.util.UUID

class EventBridge : AppEventsBridge(), SessionJsBridge {

    /**
     * A random UUID is made once, so every getSessionId call on this instance returns the same
     * string.
     */
    private val sessionId: String = UUID.randomUUID().toString()

    @JavascriptInterface
    override fun getName(): String {
        return "eventInterface"
    }

    @JavascriptInterface
    override fun getSessionId(): String {
        return sessionId
    }
}
