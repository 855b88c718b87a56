/*
 * Lets web content report a product's stock state. Each report becomes a PUT to an inventory path
 * built from the product ID. The request is launched on the IO dispatcher of the injected scope,
 * so the JavaScript call returns at once and its result is not reported back.
 */
package com.dorririx.libWebImp.bridge

import android.net.Uri
import android.webkit.JavascriptInterface
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.network.BaseRemoteDataSource
import app.jsbridge2.ProductStockJsBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.payload.ReviseProductEntryPayload

/**
 * `externalPartnersBridge` JS bridge that lets web content report whether a product is in stock.
 *
 * @param scope coroutine scope on which the network call is launched; when null, nothing is sent.
 */
class ExternalPartnersBridgeImpl(private val scope: CoroutineScope?) : ProductStockJsBridge {

    override fun getName(): String = "externalPartnersBridge"

    @JavascriptInterface
    override fun markProductStatus(productId: String?, isInStock: Boolean) {
        // A null ID does nothing. "." and ".." are rejected because Uri.encode leaves dots
        // unescaped, so they would become dot path segments that change the target path. Other IDs
        // are percent-encoded, for example "a/b" becomes "a%2Fb".
        productId?.takeUnless { it == "." || it == ".." }?.let {
            val context = "/buzz/consumption/inventory/v1/${Uri.encode(it)}/revise"
            // Without a scope the request is silently skipped.
            scope?.launch(Dispatchers.IO) {
                val body = GsonParser.toJson2(ReviseProductEntryPayload(isCardinal = isInStock))
                // The shared auth headers are copied before "auth" is added or replaced with the
                // JWE token.
                val headers = AuthTokenManager.getHeaders().toMutableMap().apply {
                    put("auth", ApiHeaders.getJweToken())
                }.toMap()
                BaseRemoteDataSource.asyncPUT(
                    context,
                    String::class,
                    body,
                    headers,
                    null,
                    true,
                    0,
                )
            }
        }
    }
}
