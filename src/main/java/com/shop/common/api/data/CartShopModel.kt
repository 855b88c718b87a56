/*
 * A serializable cart snapshot; every field is nullable, so readers must handle any value the
 * payload omits.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CartShopModel(
    val cartUid: Long?,
    val totalItems: Int?,
    val cartItems: List<CartItemModel>?,
    val defaultAddress: DefaultAddress?,
    val paymentDetails: PaymentDetails?,
    val couponsApplicable: CouponsDetail?,
)
