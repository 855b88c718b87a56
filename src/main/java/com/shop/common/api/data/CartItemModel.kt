/*
 * Carries one cart entry's product, variant, price, stock and coupon data as a serializable value.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Lacking defaults, each key must be present when decoding under default Json settings, though any
 * may be null.
 */
@Serializable
data class CartItemModel(
    val productId: Long?,
    val storeId: Long?,
    val productVariantId: Long?,
    val productVariantQuantity: Int?,
    val productName: String?,
    val productDescriptionPath: String?,
    val discountedPrice: Long?,
    val originalPrice: Long?,
    val outOfStock: Boolean?,
    val discountPercentage: String?,
    val thumbnailUrl: String?,
    val couponDescriptionTxt: String?,
    val currencySymbol: String?,
    val productVariant: ProductVariantModel?,
    val productVariantBriefList: List<ProductVariantModel>?
)
