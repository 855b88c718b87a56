/*
 * Serializable shipping charges, holding original and discounted amounts as nullable Longs.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class ShippingDetails(
    val originalCharges: Long?,
    val discountedCharges: Long?,
)
