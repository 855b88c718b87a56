/*
 * Exposes read-only device and screen facts to page JavaScript: connectivity, keyguard lock state,
 * screen size and density, system bar heights, build version code and package name. Each getter
 * hands a primitive or String straight back to the calling script.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface DeviceInfoJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun isNetworkConnected(): Boolean

    @JavascriptInterface
    fun isKeyguardLocked(): Boolean

    @JavascriptInterface
    fun getScreenHeight(): Int

    @JavascriptInterface
    fun getScreenWidth(): Int

    @JavascriptInterface
    fun getBuildVersionCode(): Int

    @JavascriptInterface
    fun getApplicationPackageName(): String

    @JavascriptInterface
    fun getNavigationBarHeight(): Int

    @JavascriptInterface
    fun getStatusBarHeight(): Int

    @JavascriptInterface
    fun getScreenDensity(): Int
}
