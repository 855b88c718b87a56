package shop.checkout

import app.state2.Result2
import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.PlaceOrderRequest

/**
 * The checkout endpoints; user id and token may be null.
 */
interface CheckOutRemoteSource {
    suspend fun getCheckOutData(userId: String?, isBuyNowFlow: Boolean, externalJwtToken: String?): Result2<CheckoutShopModel>
    suspend fun placeOrder(placeOrderRequest: PlaceOrderRequest, isBuyNowFlow: Boolean, externalJwtToken: String?): Result2<PlaceOrderModel>
    suspend fun validatePinCode(externalJwtToken: String?, pinCode: String, storeId: Long?, paymentMode: String?, productIdList: List<Long>): Result2<PinCodeModel>
}
