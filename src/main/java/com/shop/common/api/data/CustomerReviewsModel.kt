/*
 * A DisplayValue variant carrying an optional title and a list of customer review items.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialized key "reviews" maps to customerReviews.
 */
@Serializable
data class CustomerReviewsModel(
    @SerialName("type")
    override val type: String?,
    val title: String?,
    @SerialName("reviews")
    val customerReviews: List<CustomerReviewItem>?
) : DisplayValue()
