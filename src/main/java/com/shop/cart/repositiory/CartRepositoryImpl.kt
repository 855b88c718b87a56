package com.shop.cart.repositiory

import cart.CartApi
import cart.CartFlowSource
import com.shop.common.api.data.CartShopModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mock.ConfigPreferences
import shop.api.parsers.SettingsParser
import prefs.SharedPrefWrapper
import app.state2.Result2

class CartRepositoryImpl(
    private val cartRemoteDataSource: CartApi,
    private val sharedPrefWrapper: SharedPrefWrapper,
    private val cartParser: SettingsParser,
    private val mockData: ConfigPreferences
) : CartFlowSource {

    /**
     * Null when no token is stored. It is passed to the API as is.
     */
    private fun readAuthToken(): String? = sharedPrefWrapper.getString("external_jwe_tokens", null)

    /**
     * Cold flow: each collection emits Loading, then exactly one API result.
     */
    override fun observeCart(): Flow<Result2<CartShopModel>> = flow{
        emit(Result2.Loading<CartShopModel>())
        emit(cartRemoteDataSource.getCart(readAuthToken()))
    }
    /**
     * Each collection calls removeItem again, so collect once per removal.
     */
    override fun observeItem(cartItemId: Long): Flow<Result2<CartShopModel>> = flow {
        emit(Result2.Loading<CartShopModel>())
        emit(cartRemoteDataSource.removeItem(cartItemId, readAuthToken()))
    }
    /**
     * Each collection calls addItem again with this quantity.
     */
    override fun observeQuantity(cartItemId: Long, quantity: Int): Flow<Result2<CartShopModel>> = flow {
        emit(Result2.Loading<CartShopModel>())
        emit(cartRemoteDataSource.addItem(cartItemId, quantity, readAuthToken()))
    }

}
