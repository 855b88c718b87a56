/*
 * Serializable payment summary holding sums and discounts as nullable Longs, private coupon
 * fields, and nested ShippingDetails for shipping charges.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentDetails(
    val currencySymbol: String?,
    val totalSum: Long?,
    val payableSum: Long?,
    val productDiscount: Long?,
    val couponDiscount: Long?,
    private val couponId: Long?,
    private val appliedCouponCode: String?,
    val shippingDetails: ShippingDetails?,
)
