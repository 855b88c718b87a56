/*
 * Exposes cart fetch, item removal and quantity update as cold flows over a remote cart API. Each
 * flow emits Loading and then the API's result. Every flow reads the auth token from shared
 * preferences when it is collected, so a token stored after the flow was created is still used.
 */
package com.shop.cart.repositiory

import cart.CartApi
import cart.CartFlowSource
import com.shop.common.api.data.CartShopModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import app.config.ConfigPreferences
import shop.api.parsers.SettingsParser
import preferences.SharedPrefWrapper
import app.state2.Result2

class CartRepositoryImpl(
    private val cartRemoteDataSource: CartApi,
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val cartParser: SettingsParser,
    private val mockData: ConfigPreferences
) : CartFlowSource {

    /**
     * Returns null when no token is stored, and that null is passed directly to the API.
     */
    private fun readAuthToken(): String? = sharedPrefWrapper.getString("external_jwe_tokens", null)

    override fun observeCart(): Flow<Result2<CartShopModel>> = flow{
        emit(Result2.Loading<CartShopModel>())
        // Nothing runs until collection, and each new collector triggers a fresh fetch.
        emit(cartRemoteDataSource.fetchCartData(readAuthToken()))
    }
    /**
     * Each collection calls deleteCartItem again, so collect once per removal.
     */
    override fun observeItem(cartItemId: Long): Flow<Result2<CartShopModel>> = flow {
        emit(Result2.Loading<CartShopModel>())
        emit(cartRemoteDataSource.deleteCartItem(cartItemId, readAuthToken()))
    }
    /**
     * Each collection calls updateCartItem again with this quantity.
     */
    override fun observeQuantity(cartItemId: Long, quantity: Int): Flow<Result2<CartShopModel>> = flow {
        emit(Result2.Loading<CartShopModel>())
        emit(cartRemoteDataSource.updateCartItem(cartItemId, quantity, readAuthToken()))
    }

}
