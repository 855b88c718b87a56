package com.shop.cart

import android.app.Application
import android.os.Looper
import app.json.JsonKeyReader
import app.state2.Result2
import cart.CartApi
import cart.impl.CartServiceImpl
import com.shop.cart.repositiory.CartRepositoryImpl
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CartShopModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.common.ui.common.Resource
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shop.api.parsers.SettingsParser

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CartViewModelTest {

    /** The cart server's answers: a two-item bag, its quantity changes and removals. */
    private class CartServer : CartApi {
        val quantities = linkedMapOf(11L to 1, 12L to 2)

        private fun cart(): Result2<CartShopModel> {
            val items = quantities.entries.joinToString(",") { (id, qty) ->
                """{"productId":${id * 10},"storeId":1,"productVariantId":${id * 100},"productVariantQuantity":5,
                   "productName":"Shirt $id","discountedPrice":${400 * qty},"originalPrice":${500 * qty},
                   "outOfStock":false,"currencySymbol":"INR","thumbnailUrl":"https://img.example/$id.png",
                   "productVariant":{"productVariantId":${id * 100},"productVariantDescription":"M",
                   "cartVariantQuantity":$qty,"cartItemId":$id}}"""
            }
            val total = quantities.entries.sumOf { (_, qty) -> 500L * qty }
            val json = """{"cartUid":7,"totalItems":${quantities.size},"cartItems":[$items],
                "paymentDetails":{"currencySymbol":"INR","totalSum":$total,"payableSum":$total}}"""
            return Result2.Success(Json { ignoreUnknownKeys = true; explicitNulls = false }.decodeFromString<CartShopModel>(json))
        }

        override suspend fun updateCartItem(cartItemId: Long, quantity: Int, externalJwtToken: String?): Result2<CartShopModel> {
            quantities[cartItemId] = quantity
            return cart()
        }

        override suspend fun deleteCartItem(cartItemId: Long, externalJwtToken: String?): Result2<CartShopModel> {
            quantities.remove(cartItemId)
            return cart()
        }

        override suspend fun fetchCartData(externalJwtToken: String?) = cart()
    }

    @Test
    fun changesAQuantityAndRemovesAnItem() {
        val app = RuntimeEnvironment.getApplication()
        val parser = object : SettingsParser {
            override fun parseSettings(json: String): CartShopModel? = null
        }
        val repository = CartRepositoryImpl(CartServer(), SharedPrefWrapperImpl(app, "shop_test"), parser, JsonKeyReader())
        val viewModel = CartViewModel(CartServiceImpl(repository))

        viewModel.fetchCartData()
        shadowOf(Looper.getMainLooper()).idle()
        val loaded = (viewModel.uiState.value as Resource.SuccessResult).data!!
        val bag = loaded.sections!!.first { it.type == "cartItems" } as CartItems
        assertEquals("Bag Items (2)", bag.totalItems)
        assertEquals(listOf(1, 2), bag.cartItems!!.map { it.quantity })

        viewModel.updateCartItemQuantity(11L, 3)
        shadowOf(Looper.getMainLooper()).idle()
        val updated = viewModel.summaryState.value!!
        assertEquals(listOf(3, 2), (updated.sections!![0] as CartItems).cartItems!!.map { it.quantity })
        assertEquals("INR 2500", (updated.sections!![1] as PaymentDetailsModel).payableAmount!!.amount)

        viewModel.deleteCartItemQuantity(12L, 1200L)
        shadowOf(Looper.getMainLooper()).idle()
        val afterDelete = viewModel.summaryState.value!!.sections!![0] as CartItems
        assertEquals(listOf(11L), afterDelete.cartItems!!.map { it.cartItemId })
        assertEquals("Bag Items (1)", afterDelete.totalItems)
        assertEquals(1200L, viewModel.lastVariantId)
    }
}
