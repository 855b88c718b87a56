/*
 * Serializable cart snapshot pairing the cart's items with its default address, payment details
 * and applicable coupons.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CartDetail(
    val cartUid: Long?,
    val totalItems: Int?,
    val cartItems: List<CartItemModel>?,
    val defaultAddress: DefaultAddress?,
    val paymentDetails: PaymentDetails?,
    val couponsApplicable: CouponsDetail?,
)
