package shop.checkout

import app.state2.Result2
import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.PlaceOrderRequest
import kotlinx.coroutines.flow.Flow

/**
 * What the checkout view model calls; CheckoutDelegate forwards it to CheckOutRepository.
 */
interface CheckOutUseCase {
    suspend fun getCheckOutData(isBuyNowFlow: Boolean): Flow<Result2<CheckoutShopModel>>
    suspend fun applyCouponCode(couponCode: String): Flow<Result2<PaymentDetailsModel>>
    suspend fun placeOrder(placeOrderRequest: PlaceOrderRequest, isBuyNowFlow: Boolean): Flow<Result2<PlaceOrderModel>>
    suspend fun validatePinCode(pinCode: String, storeId: Long?, paymentMode: String?, productIdList: List<Long>): Flow<Result2<PinCodeModel>>
}
