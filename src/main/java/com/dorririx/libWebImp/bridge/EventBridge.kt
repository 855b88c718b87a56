package com.dorririx.libWebImp.bridge

import android.webkit.JavascriptInterface
import app.jsbridge2.SessionJsBridge
import java.util.UUID

class EventBridge : AppEventsBridge(), SessionJsBridge {

    @JavascriptInterface
    override fun getName(): String {
        return "eventInterface"
    }

    @JavascriptInterface
    override fun getSessionId(): String {
        return UUID.randomUUID().toString()
    }
}
