/*
 * Exposes checkout operations as cold flows that emit a loading state and then the result of one
 * remote call. The user id and token are read from shared preferences each time a flow is
 * collected, not when the method is called, so a stored value that changes in between is picked
 * up.
 */
package com.shop.checkout.repository

import preferences.SharedPrefWrapper
import com.shop.common.api.data.CheckoutShopModel
import com.shop.common.api.data.PaymentDetailsModel
import com.shop.common.api.data.PinCodeModel
import com.shop.common.api.data.PlaceOrderModel
import com.shop.common.api.data.PlaceOrderRequest
import app.state2.Result2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import shop.checkout.CheckOutRemoteSource
import shop.checkout.CheckOutRepository
import app.config.ConfigPreferences
import shop.api.parsers.ProfileParsers

/** [CheckOutRepository] implementation backed by the remote checkout source. */
internal class CheckOutRepositoryImpl(
  private val checkOutRemoteSource: CheckOutRemoteSource,
  private val sharedPrefWrapper: SharedPrefWrapper,
  private val checkOutParser: ProfileParsers,
  private val mockData: ConfigPreferences,
) : CheckOutRepository {
  /**
   * Yields null when no token is stored, and that null is handed to the remote source as is.
   */
  private fun readJweToken(): String? = sharedPrefWrapper.getString("external_jwe_tokens", null)

  /**
   * Also null when absent; only the checkout-data request sends it.
   */
  private fun readUserId(): String? = sharedPrefWrapper.getString("user_id", null)

  override suspend fun getCheckOutData(
      isBuyNowFlow: Boolean
  ): Flow<Result2<CheckoutShopModel>> =
      flow {
        // Emitted before the network call so collectors see loading first; any exception from the
        // remote source reaches the collector, as no step here catches it.
        emit(Result2.Loading())
        emit(checkOutRemoteSource.getCheckOutData(readUserId(), isBuyNowFlow, readJweToken()))
      }

  override suspend fun applyCouponCode(
      couponCode: String
  ): Flow<Result2<PaymentDetailsModel>> =
      flow {
        // Only the loading state is emitted; no coupon request is made.
        emit(Result2.Loading())
      }

  /**
   * Unlike getCheckOutData, only the token goes with the request, not the user id.
   */
  override suspend fun placeOrder(
      placeOrderRequest: PlaceOrderRequest,
      isBuyNowFlow: Boolean,
  ): Flow<Result2<PlaceOrderModel>> =
      flow {
        emit(Result2.Loading())
        emit(
            checkOutRemoteSource.placeOrder(
                placeOrderRequest,
                isBuyNowFlow,
                readJweToken(),
            )
        )
      }

  override suspend fun validatePinCode(
      pinCode: String,
      storeId: Long?,
      paymentMode: String?,
      productIdList: List<Long>,
  ): Flow<Result2<PinCodeModel>> =
      flow {
        // Here the token is the first argument, ahead of the pin code and filters.
        emit(Result2.Loading())
        emit(
            checkOutRemoteSource.validatePinCode(
                readJweToken(),
                pinCode,
                storeId,
                paymentMode,
                productIdList,
            )
        )
      }
}
