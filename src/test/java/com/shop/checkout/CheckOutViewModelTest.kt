package com.shop.checkout

import android.app.Application
import app.json.JsonKeyReader
import app.state2.Result2
import com.shop.checkout.repository.CheckOutRepositoryImpl
import com.shop.checkout.viewModel.CheckOutViewModel
import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.PlaceOrderRequest
import com.shop.common.api.data.ShippingDetailsModel
import com.shop.common.impl.sharedPref.SharedPrefWrapperImpl
import com.shop.common.ui.common.Resource
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import shop.api.parsers.ProfileParsers
import shop.checkout.CheckOutRemoteSource
import shop.checkout.CheckoutDelegate

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CheckOutViewModelTest {

    /** The checkout server: a one-item bag with a saved address, a pin code lookup and orders. */
    private class CheckoutServer : CheckOutRemoteSource {
        val json = Json { ignoreUnknownKeys = true; explicitNulls = false }
        var lastOrder: PlaceOrderRequest? = null

        override suspend fun getCheckOutData(userId: String?, isBuyNowFlow: Boolean, externalJwtToken: String?): Result2<CheckoutShopModel> =
            Result2.Success(json.decodeFromString("""{"isReviewRequired":true,"cartDetails":{"cartUid":3,"totalItems":1,
                "cartItems":[{"productId":9,"storeId":4,"productVariantId":90,"productName":"Cap","currencySymbol":"INR",
                   "productVariant":{"productVariantId":90,"cartVariantQuantity":1,"cartItemId":5}}],
                "defaultAddress":{"userLocationId":77,"userName":"A. Rao","userPincode":"560001"},
                "paymentDetails":{"currencySymbol":"INR","totalSum":300,"payableSum":300}}}"""))

        override suspend fun placeOrder(placeOrderRequest: PlaceOrderRequest, isBuyNowFlow: Boolean, externalJwtToken: String?): Result2<PlaceOrderModel> {
            lastOrder = placeOrderRequest
            return Result2.Success(PlaceOrderModel(1001L, null, "INR 300", null, null))
        }

        override suspend fun validatePinCode(externalJwtToken: String?, pinCode: String, storeId: Long?, paymentMode: String?,
                                             productIdList: List<Long>): Result2<PinCodeModel> =
            Result2.Success(json.decodeFromString("""{"pincode":"$pinCode","city":"Bengaluru","state":"Karnataka"}"""))
    }

    private fun waitFor(condition: () -> Boolean) {
        // The view model works on the IO dispatcher.
        val deadline = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(10)
    }

    @Test
    fun checksThePinCodeAndPlacesTheOrderWithTheFormAddress() {
        val parser = object : ProfileParsers {
            override fun parseSettings(json: String): PinCodeModel? = null
            override fun parseProfile(json: String): CheckoutShopModel? = null
            override fun parseFeed(json: String): PlaceOrderModel? = null
        }
        val server = CheckoutServer()
        val repository = CheckOutRepositoryImpl(server, SharedPrefWrapperImpl(RuntimeEnvironment.getApplication(), "shop_test"), parser, JsonKeyReader())
        val viewModel = CheckOutViewModel(CheckoutDelegate(repository))

        viewModel.getCheckOutData(false)
        waitFor { viewModel.checkoutDataFlow.value is Resource.SuccessResult }
        val page = (viewModel.checkoutDataFlow.value as Resource.SuccessResult).data
        val shipping = page.sections!!.filterIsInstance<ShippingDetailsModel>().single()
        viewModel.setShippingDetails(shipping)
        viewModel.fullName.value = "A. Rao"
        viewModel.address.value = "12 Lake Road"

        viewModel.validatePinCode("560001")
        waitFor { viewModel.city.value.isNotEmpty() }
        assertEquals("Bengaluru", viewModel.city.value)
        assertEquals("Karnataka", viewModel.state.value)

        viewModel.placeOrder(false)
        waitFor { viewModel.placeOrderFlow.value is Resource.SuccessResult }
        assertEquals(1001L, (viewModel.placeOrderFlow.value as Resource.SuccessResult).data.orderId)
        val order = server.lastOrder!!
        assertEquals(77L, order.addressId)
        assertEquals("12 Lake Road", order.newAddress!!.userAddress)
        assertEquals("Bengaluru", order.newAddress!!.userCity)
    }
}
