/*
 * Decodes a reviews block as a DisplayValue, reading the JSON key icon into media; every field is
 * nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Reviews(
    override val type: String?,
    val title: String?,
    val writeReviewsCta: CtaData?,
    val showReviewsCta: CtaData?,
    val rating: String?,
    val totalRating: String?,
    @SerialName("icon")
    val media: Media?,
    val ratingCountDetails: List<RatingCountDetails>?
) : DisplayValue() {

    /**
     * The displayed text mirrors type, so a null type gives null text.
     */
    override val text: String? get() = type

}
