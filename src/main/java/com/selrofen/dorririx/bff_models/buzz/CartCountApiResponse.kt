/*
 * Serializable response pairing nullable cart count data with a nullable gsc string.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class CartCountApiResponse(
    val data: CartCountData?,
    val gsc: String?
)
