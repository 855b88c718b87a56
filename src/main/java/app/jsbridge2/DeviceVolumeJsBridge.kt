/*
 * Lets page JavaScript report its mute state to the app and read whether the device is muted.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface DeviceVolumeJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun updateVolumeState(isMuted: Boolean)

    @JavascriptInterface
    fun isDeviceMuted(): Boolean
}
