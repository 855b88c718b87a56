package app.jsbridge2

import android.webkit.JavascriptInterface

/**
 * Every bridge module reports its name to page script through getName.
 */
interface JsBridgeModule {
    /**
     * @return name of the bridge module
     */
    @JavascriptInterface
    fun getName(): String
}
