package com.dorririx.common.extentions

import android.webkit.WebView
import org.json.JSONObject

fun WebView.injectScript(jsUrl : String) {

    // The URL is quoted as a JS string literal so it cannot break out of the script
    val injectionScript = ("\n" +
            "        var script = document.createElement('script');\n" +
            "        script.src = " + JSONObject.quote(jsUrl) + ";\n" +
            "        script.type = 'text/javascript';\n" +
            "        document.head.appendChild(script);\n" +
            "        ").trimIndent()
    // The script is appended to the current document, so this must run after the page has a head.
    // The null callback discards the result.
    this.evaluateJavascript(injectionScript, null)
}
