/*
 * Exposes product loading and add-to-cart as cold flows over AddToCartApi. Each flow emits
 * Result2.Loading first, then whatever result the API call returns, with no mapping or error
 * handling of its own. User id, external JWE tokens and device id are read from SharedPrefWrapper
 * with a null default, so absent keys are passed on as null.
 */
package com.shop.pdp.impl.repositiory

import preferences.SharedPrefWrapper
import com.shop.common.api.data.AddToCartRequest
import com.shop.common.api.data.PdpShopModel
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import shop.product.AddToCartApi
import shop.product.ProductStreamApi
import app.config.ConfigPreferences
import shop.api.parsers.CartParser

class PdpRepositoryImpl(
    private val pdpRemoteDataSource: AddToCartApi,
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val pdpParser: CartParser,
    private val mockData: ConfigPreferences
) : ProductStreamApi {

    private fun loadDeviceId(): String? {
        return sharedPrefWrapper.getString("device_id", null)
    }

    private fun loadExternalJweTokens(): String? {
        return sharedPrefWrapper.getString("external_jwe_tokens", null)
    }

    private fun loadUserId(): String? {
        return sharedPrefWrapper.getString("user_id", null)
    }

    override fun observeProduct(productId: String?): Flow<Result2<PdpShopModel>> = flow {
        emit(Result2.Loading())
        // Because flow is cold, the stored user id and tokens are read each time the flow is
        // collected, not when observeProduct is called, and collecting twice makes two fetches.
        val result = pdpRemoteDataSource.fetchProduct(productId, loadUserId(), loadExternalJweTokens())
        emit(result)
    }

    override fun observeAddToCart(
        productId: String?,
        variantId: String?,
        isBuyNowFlow: Boolean
    ): Flow<Result2<String>> = flow {
        emit(Result2.Loading())
        val addToCartRequest = AddToCartRequest(
            productId, "1", variantId
        )
        // Unlike fetchProduct, this call also sends the stored device id and passes isBuyNowFlow
        // through unchanged.
        val result = pdpRemoteDataSource.addToCart(
            addToCartRequest,
            loadUserId(),
            isBuyNowFlow,
            loadExternalJweTokens(),
            loadDeviceId()
        )
        emit(result)

    }

}
