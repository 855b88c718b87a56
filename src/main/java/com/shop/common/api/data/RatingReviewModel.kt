/*
 * Serializable response with nullable DisplayValue sections, shaped exactly like CartModel.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class RatingReviewModel(
    val sections: List<DisplayValue>?
)
