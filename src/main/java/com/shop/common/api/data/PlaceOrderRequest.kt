/*
 * Serializable order payload carrying an address choice, a save-address flag and a payment mode,
 * all nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class PlaceOrderRequest(
    val saveAddress: Boolean?,
    val newAddress: NewAddressModel?,
    val addressId: Long?,
    val paymentMode: String?
)
