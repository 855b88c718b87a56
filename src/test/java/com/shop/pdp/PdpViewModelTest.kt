package com.shop.pdp

import android.app.Application
import app.json.JsonKeyReader
import app.product.repository.ProductRepositoryImpl
import app.state2.Result2
import com.shop.common.api.data.AddToCartRequest
import com.shop.common.api.data.PdpShopModel
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.common.ui.common.Resource
import com.shop.pdp.impl.repositiory.PdpRepositoryImpl
import com.shop.pdp.impl.viewModel.PdpViewModel
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shop.api.parsers.CartParser
import shop.product.AddToCartApi

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PdpViewModelTest {

    /** The product server: answers one product page as the shop API sends it. */
    private class ProductServer : AddToCartApi {
        override suspend fun fetchProduct(productId: String?, glanceUserId: String?, externalJwtToken: String?): Result2<PdpShopModel> {
            val json = """{"id":$productId,"name":"Linen Shirt","currencySymbol":"INR","originalPrice":1999,
                "sellPrice":1499,"discount":"25% off","avgRating":4,"outOfStock":false,
                "imageUrls":["https://img.example/a.png","https://img.example/b.webp"],
                "flags":[{"iconId":1,"name":"Free delivery","iconUrl":"https://img.example/truck.svg"}],
                "productVariants":[{"id":501,"size":"M","quantity":3,"lowInventoryMessage":"Only 3 left"},
                                   {"id":502,"size":"L","quantity":0,"outOfStock":true}]}"""
            return Result2.Success(Json { ignoreUnknownKeys = true; explicitNulls = false }.decodeFromString<PdpShopModel>(json))
        }

        override suspend fun addToCart(addToCartRequest: AddToCartRequest, glanceUserId: String?, isBuyNowFlow: Boolean,
                                       externalJwtToken: String?, deviceId: String?): Result2<String> = Result2.Success("ok")
    }

    @Test
    fun loadsAProductPage() {
        val parser = object : CartParser {
            override fun parseCart(json: String): PdpShopModel? = null
        }
        val repository = PdpRepositoryImpl(ProductServer(), SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_test"), parser, JsonKeyReader())
        val viewModel = PdpViewModel(ProductRepositoryImpl(repository))

        viewModel.fetchPdpData("42")
        // The view model loads on the IO dispatcher.
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.pdpStateFlow.value !is Resource.SuccessResult && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val state = viewModel.pdpStateFlow.value
        val page = (state as Resource.SuccessResult).data.first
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
