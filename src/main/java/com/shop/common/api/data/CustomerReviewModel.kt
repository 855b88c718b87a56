/*
 * Wraps a nullable list of review items for kotlinx.serialization decoding.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerReviewModel(
    val reviews: List<CustomerReviewItem>?,
)
