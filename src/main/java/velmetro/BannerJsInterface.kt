/*
 * Lists the methods a banner page's JavaScript may call on the host app.
 */
package velmetro

import android.webkit.JavascriptInterface

interface BannerJsInterface {
    @JavascriptInterface fun onBannerLoad(adSuccess: String, viewOnTop: String)
    @JavascriptInterface fun showAdCallback(jsCallback: String)
    @JavascriptInterface fun onBannerClose()
    @JavascriptInterface fun removeOverrideUrlLoadingCallback()
    @JavascriptInterface fun setOverrideUrlLoadingCallback(jsCallback: String?)
    @JavascriptInterface fun sendCustomAnalyticsEvent(eventType: String?, extras: String?)
}
