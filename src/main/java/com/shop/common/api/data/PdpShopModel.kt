/*
 * Holds one product's detail data as decoded by kotlinx.serialization: prices, stock, ratings,
 * images, flags, store and variants. Each property maps to the same-named key, except
 * manufacturerDetail, which is read from and written to "manufacturerDetails".
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so each key is required in the input even when its value may be null,
 * unless the Json configuration relaxes this.
 */
@Serializable
data class PdpShopModel(
    val currencySymbol: String?,
    val productVariants: List<ProductVariant>?,
    val id: Long?,
    val parentProductId: String?,
    val name: String?,
    val originalPrice: Long?,
    val avgRating: Float?,
    val totalRating: Float?,
    val sellPrice: Long?,
    val inventory: Int?,
    val outOfStock: Boolean?,
    val coverImageUrl: String?,
    val descriptionUrl: String?,
    val description: Description?,
    val logoUrl: String?,
    val discount: String?,
    val ratingCount: Int?,
    val status: String?,
    val imageUrls: List<String>?,
    val flags: List<Flag>?,
    val trustMarkerFlags: List<Flag>?,
    val store: Store?,
    val isReturnable: Boolean?,
    val ordersIn24hours: Boolean?,
    val areAllVariantPricesSame: Boolean?,
    val disclaimer: String?,
    @SerialName("manufacturerDetails")
    val manufacturerDetail: List<Details>?
)
