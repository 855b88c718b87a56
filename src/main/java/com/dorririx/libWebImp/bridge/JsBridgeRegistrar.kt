package com.dorririx.libWebImp.bridge

import android.webkit.WebView
import app.jsbridge.JsBridgeFactory
import app.jsbridge2.JsBridgeType
import app.jsbridge3.WebViewBridgeRegistrar

/**
 * Use WebViewBridgeRegistrar to register your JSBridge
 */
class JsBridgeRegistrar(private val jsBridgeFactory: JsBridgeFactory) : WebViewBridgeRegistrar {

    override fun registerJsBridges(webView: WebView?, jsBridgeList: List<JsBridgeType>) {
        jsBridgeList.forEach { jsBridgeType ->
            val jsBridge = jsBridgeFactory.createJsBridge(jsBridgeType)
            webView?.addJavascriptInterface(jsBridge, jsBridge.getName())
        }
    }
}
