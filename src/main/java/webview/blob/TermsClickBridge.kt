/*
 * Gives the page two callable methods that report which terms link was clicked, passing "tnc" or
 * "buyersAgreement" to the callback.
 */
package webview.blob

import android.webkit.JavascriptInterface

class TermsClickBridge(
    private val webViewJsClickCallBack: (String) -> Unit
) {
    @JavascriptInterface
    fun onReviewTncClick() {
        webViewJsClickCallBack("tnc")
    }


    @JavascriptInterface
    fun onReviewBuyersAgreementClick() {
        webViewJsClickCallBack("buyersAgreement")
    }
}
