/*
 * Serializable summary of a similar product in which every field may be null.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * overallRating, parentProductId and branded are private, so only serialization reads them.
 */
@Serializable
data class SimilarProduct(
    val productId: Long?,
    val productName: String?,
    val productOriginalPrice: Long?,
    val productPrice: Long?,
    private val overallRating: Float?,
    val imageUrl: String?,
    val discount: String?,
    private val parentProductId: Long?,
    private val branded: Boolean?,
    val ribbon: Ribbon?
)
