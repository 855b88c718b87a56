/*
 * Receives banner calls from a WebView's JavaScript and forwards each one to a BannerListener;
 * with a null listener every call does nothing.
 */
package velmetro

import android.webkit.JavascriptInterface

class BannerBridge(private var callback: BannerListener?) : BannerJsInterface {
    /**
     * WebView runs these callbacks on its own background thread, not the main thread.
     */
    interface BannerListener {
        fun onBannerLoad2(adSuccess: Boolean, viewOnTop: String)
        fun showAdCallback2(jsCallback: String)
        fun onBannerClose()
        fun sendCustomAnalyticsEvent(eventType: String?, extras: String?)
        fun setOverrideUrlLoadingCallback(jsCallback: String?)
    }

    companion object
    @JavascriptInterface
    override fun onBannerLoad(adSuccess: String, viewOnTop: String) {
        callback?.onBannerLoad2(adSuccess.toBoolean(), viewOnTop)
    }

    @JavascriptInterface
    override fun showAdCallback(jsCallback: String) {
        callback?.showAdCallback2(jsCallback)
    }

    @JavascriptInterface
    override fun onBannerClose() {
        callback?.onBannerClose()
    }

    @JavascriptInterface
    override fun removeOverrideUrlLoadingCallback() {
        callback?.setOverrideUrlLoadingCallback(null)
    }

    @JavascriptInterface
    override fun setOverrideUrlLoadingCallback(jsCallback: String?) {
        callback?.setOverrideUrlLoadingCallback(jsCallback)
    }

    @JavascriptInterface
    override fun sendCustomAnalyticsEvent(eventType: String?, extras: String?) {
        callback?.sendCustomAnalyticsEvent(eventType, extras)
    }
}
