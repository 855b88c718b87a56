/*
 * Lets page JavaScript mark a product, identified by a possibly null id, as in or out of stock.
 */
package app.jsbridge2

import android.webkit.JavascriptInterface

interface ProductStockJsBridge : JsBridgeModule {
    @JavascriptInterface
    override fun getName(): String

    @JavascriptInterface
    fun markProductStatus(productId: String?, isInStock: Boolean)
}
