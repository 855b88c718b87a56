/*
 * Serializable price holding original, discounted and discount values as nullable strings.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class Price(
    val originalPrice: String?,
    val discountedPrice: String?,
    val discount: String?
)
