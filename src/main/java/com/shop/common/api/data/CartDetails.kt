/*
 * Holds the cart count, read from the JSON key cartCount; null when absent.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CartDetails(
    @SerialName("cartCount")
    val count: Int? = null
)
