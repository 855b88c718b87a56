/*
 * Holds one product's display data (images, prices, sizes, details, labels and reviews) as an
 * immutable value read and written by kotlinx.serialization.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable but has no default, so each key must be present in the input,
 * possibly as null, unless the decoder relaxes that. SerialName maps the serialized keys
 * productSizes and manufacturerDetails onto the singular property names.
 */
@Serializable
data class PdpModel(
    val productId:Long?,
    val productImages: List<Media>?,
    val ribbon: Ribbon?,
    val brandName: String?,
    val description: String?,
    val originalPrice: String?,
    val salePrice: String?,
    val salePercent: String?,
    val disclaimer: String?,
    val rating: String?,
    val fastSelling: String?,
    val trendDescription: TrendDescription?,
    @SerialName("productSizes")
    val productSize: ProductSize?,
    val productDetails: ProductDetail?,
    @SerialName("manufacturerDetails")
    val manufacturerDetail: List<Details>?,
    val logisticLabels: List<LogisticLabels>?,
    val trustMarkerLabels: List<LogisticLabels>?,
    val bottomBar : BottomBar?,
    val reviews: Reviews?,
    val outOfStock: Boolean?
)
