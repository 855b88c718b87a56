/*
 * Cart section subtype of DisplayValue; the JSON key "items" decodes into cartItems, while
 * totalItems stays a string.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CartItems(
    override val type: String?,
    val totalItems: String?,
    @SerialName("items") val cartItems: List<CartItem>?
): DisplayValue()
