package com.shop.pdp

import android.app.Application
import app.json.JsonKeyReader
import app.product.repository.ProductRepositoryImpl
import com.shop.common.api.data.ErrorModel
import com.shop.common.api.data.PdpShopModel
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.common.ui.common.Resource
import com.shop.localShopClient
import com.shop.pdp.impl.dataSource.PdpRemoteDataSourceImpl
import com.shop.pdp.impl.repositiory.PdpRepositoryImpl
import com.shop.pdp.impl.viewModel.PdpViewModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shop.api.parsers.CartParser
import shop.api.parsers.OrderParser

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdpViewModelTest {

    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    /** The product endpoint on a local server, answering one product page as the shop API sends it. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/shop/products") { exchange ->
            val productId = exchange.requestURI.path.substringAfterLast('/')
            val answer = """{"id":$productId,"name":"Linen Shirt","currencySymbol":"INR","originalPrice":1999,
                "sellPrice":1499,"discount":"25% off","avgRating":4,"outOfStock":false,
                "imageUrls":["https://img.example/a.png","https://img.example/b.webp"],
                "flags":[{"iconId":1,"name":"Free delivery","iconUrl":"https://img.example/truck.svg"}],
                "productVariants":[{"id":501,"size":"M","quantity":3,"lowInventoryMessage":"Only 3 left"},
                                   {"id":502,"size":"L","quantity":0,"outOfStock":true}]}""".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun loadsAProductPage() {
        val parser = object : CartParser {
            override fun parseCart(json: String): PdpShopModel? = this@PdpViewModelTest.json.decodeFromString(json)
        }
        val errorParser = object : OrderParser {
            override fun parseOrder(json: String): ErrorModel? = this@PdpViewModelTest.json.decodeFromString(json)
        }
        val remote = PdpRemoteDataSourceImpl(parser, errorParser, localShopClient(server.address.port))
        val repository = PdpRepositoryImpl(remote, SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_test"), parser, JsonKeyReader())
        val viewModel = PdpViewModel(ProductRepositoryImpl(repository))

        viewModel.fetchPdpData("42")
        // The view model loads on the IO dispatcher.
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.pdpStateFlow.value !is Resource.SuccessResult && System.currentTimeMillis() < deadline) Thread.sleep(10)

        val page = (viewModel.pdpStateFlow.value as Resource.SuccessResult).data.first
        assertEquals(42L, page.productId)
        assertEquals("INR 1999", page.originalPrice)
        assertEquals("INR 1499", page.salePrice)
        assertEquals("4.0", page.rating)
        assertEquals(listOf("PNG", "JPEG"), page.productImages!!.map { it.type })
        assertEquals(listOf("SVG"), page.logisticLabels!!.map { it.media.type })
        assertEquals(listOf(false, true), page.productSize!!.size!!.map { it.isOutOfStock })
        assertEquals("Only 3 left", page.productSize!!.size!![0].itemLeft?.label)
    }
}
