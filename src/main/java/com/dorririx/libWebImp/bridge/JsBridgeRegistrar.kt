package com.dorririx.libWebImp.bridge

import android.webkit.WebView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.jsbridge.JsBridgeFactory
import app.jsbridge2.JsBridgeType
import app.jsbridge3.WebViewBridgeRegistrar

/**
 * Use WebViewBridgeRegistrar to register your JSBridge
 */
class JsBridgeRegistrar(private val jsBridgeFactory: JsBridgeFactory) : WebViewBridgeRegistrar {

    override fun registerJsBridges(webView: WebView?, jsBridgeList: List<JsBridgeType>) {
        jsBridgeList.forEach { jsBridgeType ->
            // A bridge that calls the server runs its calls for as long as the page's screen lives.
            val jsBridge = jsBridgeFactory.createJsBridge(jsBridgeType, webView?.findViewTreeLifecycleOwner()?.lifecycleScope)
            webView?.addJavascriptInterface(jsBridge, jsBridge.getName())
        }
    }
}
