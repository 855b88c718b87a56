package com.shop.pdp

import android.app.Application
import app.product.repository.SimilarProductUseCase
import com.shop.common.api.data.ErrorModel
import com.shop.common.api.data.SimilarProductModel
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.common.ui.common.Resource
import com.shop.localShopClient
import com.shop.pdp.impl.dataSource.remote.SimilarProductRemoteDataSourceImpl
import com.shop.pdp.impl.repositiory.SimilarProductRepositoryImpl
import com.shop.pdp.impl.viewModel.SimilarProductViewModel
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
import shop.api.parsers.OrderParser
import shop.api.parsers.ProductParser

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SimilarProductViewModelTest {

    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
    private val paths = mutableListOf<String>()

    /** The similar-products endpoint on a local server; it answers a bare JSON array. */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/shop/products") { exchange ->
            paths += exchange.requestURI.path
            val answer = """[{"productId":7,"productName":"Denim Jacket","productPrice":2499},
                             {"productId":8,"productName":"Chino","productPrice":1299}]""".toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun loadsTheProductsSimilarToOne() {
        val parser = object : ProductParser {
            override fun parseProduct(json: String): SimilarProductModel? = this@SimilarProductViewModelTest.json.decodeFromString(json)
        }
        val errorParser = object : OrderParser {
            override fun parseOrder(json: String): ErrorModel? = this@SimilarProductViewModelTest.json.decodeFromString(json)
        }
        val remote = SimilarProductRemoteDataSourceImpl(parser, errorParser, localShopClient(server.address.port))
        val repository = SimilarProductRepositoryImpl(remote, SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_test"))
        val viewModel = SimilarProductViewModel(SimilarProductUseCase(repository))

        viewModel.fetchSimilarProducts("42")
        // The view model loads on the IO dispatcher.
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.similarProductFlow.value !is Resource.SuccessResult && System.currentTimeMillis() < deadline) Thread.sleep(10)

        val products = (viewModel.similarProductFlow.value as Resource.SuccessResult).data.similarProducts!!
        assertEquals(listOf("Denim Jacket", "Chino"), products.map { it.productName })
        assertEquals(listOf("/shop/products/42/similar"), paths)
    }
}
