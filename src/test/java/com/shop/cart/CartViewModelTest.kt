package com.shop.cart

import android.app.Application
import android.os.Looper
import app.json.JsonKeyReader
import cart.impl.CartServiceImpl
import com.shop.cart.dataSource.CartRemoteDataSourceImpl
import com.shop.cart.repositiory.CartRepositoryImpl
import com.shop.cart.viewModel.CartViewModel
import com.shop.common.api.data.CartItems
import com.shop.common.api.data.CartShopModel
import com.shop.common.api.data.ErrorModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.common.ui.common.Resource
import com.shop.localShopClient
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shop.api.parsers.OrderParser
import shop.api.parsers.SettingsParser

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CartViewModelTest {

    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val quantities = linkedMapOf(11L to 1, 12L to 2)
    private val requests = mutableListOf<String>()

    /** The shop's cart endpoints on a local server, answering as the cart API does. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/shop/carts") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI}"
            val id = exchange.requestURI.path.substringAfterLast('/').toLongOrNull()
            when (exchange.requestMethod) {
                "PUT" -> quantities[id!!] = exchange.requestURI.query.substringAfter("cartQuantity=").toInt()
                "DELETE" -> quantities.remove(id)
            }
            val answer = cartJson().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    private fun cartJson(): String {
        val items = quantities.entries.joinToString(",") { (id, qty) ->
            """{"productId":${id * 10},"storeId":1,"productVariantId":${id * 100},"productVariantQuantity":5,
               "productName":"Shirt $id","discountedPrice":${400 * qty},"originalPrice":${500 * qty},
               "outOfStock":false,"currencySymbol":"INR","thumbnailUrl":"https://img.example/$id.png",
               "productVariant":{"productVariantId":${id * 100},"productVariantDescription":"M",
               "cartVariantQuantity":$qty,"cartItemId":$id}}"""
        }
        val total = quantities.entries.sumOf { (_, qty) -> 500L * qty }
        return """{"cartUid":7,"totalItems":${quantities.size},"cartItems":[$items],
            "paymentDetails":{"currencySymbol":"INR","totalSum":$total,"payableSum":$total}}"""
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun changesAQuantityAndRemovesAnItem() {
        val cartParser = object : SettingsParser {
            override fun parseSettings(json: String): CartShopModel? = this@CartViewModelTest.json.decodeFromString(json)
        }
        val errorParser = object : OrderParser {
            override fun parseOrder(json: String): ErrorModel? = this@CartViewModelTest.json.decodeFromString(json)
        }
        val remote = CartRemoteDataSourceImpl(cartParser, errorParser, localShopClient(server.address.port))
        val repository = CartRepositoryImpl(remote, SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_test"), cartParser, JsonKeyReader())
        val viewModel = CartViewModel(CartServiceImpl(repository))

        viewModel.fetchCartData()
        awaitMain { viewModel.uiState.value is Resource.SuccessResult }
        val loaded = (viewModel.uiState.value as Resource.SuccessResult).data!!
        val bag = loaded.sections!!.first { it.type == "cartItems" } as CartItems
        assertEquals("Bag Items (2)", bag.totalItems)
        assertEquals(listOf(1, 2), bag.cartItems!!.map { it.quantity })

        viewModel.updateCartItemQuantity(11L, 3)
        awaitMain { viewModel.summaryState.value != null }
        val updated = viewModel.summaryState.value!!
        assertEquals(listOf(3, 2), (updated.sections!![0] as CartItems).cartItems!!.map { it.quantity })
        assertEquals("INR 2500", (updated.sections!![1] as PaymentDetailsModel).payableAmount!!.amount)

        viewModel.deleteCartItemQuantity(12L, 1200L)
        awaitMain { viewModel.isLoaded }
        val afterDelete = viewModel.summaryState.value!!.sections!![0] as CartItems
        assertEquals(listOf(11L), afterDelete.cartItems!!.map { it.cartItemId })
        assertEquals(1200L, viewModel.lastVariantId)
        assertEquals(listOf("GET /shop/carts", "PUT /shop/carts/cartItems/11?cartQuantity=3", "DELETE /shop/carts/cartItems/12"), requests)
    }

    /** The view model collects on the main thread while the requests run on OkHttp's threads. */
    private fun awaitMain(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
