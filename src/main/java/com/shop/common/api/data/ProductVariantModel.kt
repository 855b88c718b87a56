/*
 * Serializable product variant that carries its own quantity alongside the quantity already held
 * in a cart.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * No field has a default, so under default Json settings each key must appear, even when its value
 * is null.
 */
@Serializable
data class ProductVariantModel(
    val productVariantId: Long?,
    val productVariantDescription: String?,
    val productVariantQuantity: Int?,
    val cartVariantQuantity: Int?,
    val cartItemId: Long?,
    val lowInventoryMessage: String?

)
