/*
 * Loading checkout data, applying a coupon, placing an order and checking a pin code each return a
 * Flow of Result2, and collecting it is left to the caller.
 */
package shop.checkout

import app.state2.Result2
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.PlaceOrderRequest
import com.shop.common.api.data.CheckoutShopModel
import kotlinx.coroutines.flow.Flow

/**
 * Forwards every CheckOutUseCase call unchanged to the wrapped CheckOutRepository, adding no
 * caching, retries or error handling; each result flow comes straight from it.
 */
class CheckoutDelegate(private val checkOutRepository: CheckOutRepository) : CheckOutUseCase {
    /**
     * The flag is passed exactly as given; what it changes lies wholly in the repository.
     */
    override suspend fun getCheckOutData(isBuyNowFlow: Boolean): Flow<Result2<CheckoutShopModel>> =
        checkOutRepository.getCheckOutData(isBuyNowFlow)

    override suspend fun applyCouponCode(couponCode: String): Flow<Result2<PaymentDetailsModel>> =
        checkOutRepository.applyCouponCode(couponCode)

    override suspend fun placeOrder(
        placeOrderRequest: PlaceOrderRequest,
        isBuyNowFlow: Boolean
    ): Flow<Result2<PlaceOrderModel>> = checkOutRepository.placeOrder(placeOrderRequest, isBuyNowFlow)

    override suspend fun validatePinCode(
        pinCode: String,
        storeId: Long?,
        paymentMode: String?,
        productIdList: List<Long>
    ): Flow<Result2<PinCodeModel>> {
        // Arguments keep their order; storeId and paymentMode may be null, and an empty
        // productIdList is forwarded as is.
        return checkOutRepository.validatePinCode(pinCode,storeId,paymentMode,productIdList)
    }
}
