/*
 * Holds one cart entry decoded with kotlinx.serialization. Every property is nullable, so a JSON
 * null in any field decodes without error.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The productImage property is read from and written to the JSON key productImages.
 */
@Serializable
data class CartItem(
    val storeId: Long?,
    val productId: Long?,
    val productVariantId: Long?,
    val productVariantQuantity: Int?,
    @SerialName("productImages")
    val productImage: Media?,
    val brandName: String?,
    val description: String?,
    val originalPrice: String?,
    val salePrice: String?,
    val salePercent: String?,
    val selectedVariant: SelectedVariant?,
    val quantity: Int?,
    val cartItemId: Long?,
    val outOfStock: Boolean?
)
