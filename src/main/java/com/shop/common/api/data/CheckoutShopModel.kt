/*
 * Serializable checkout payload: cart details, payment options and review flag, each nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutShopModel(
    val cartDetails: CartDetail?,
    val paymentOptions: PaymentOptions?,
    val isReviewRequired: Boolean?,
)
