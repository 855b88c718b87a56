/*
 * Serializable reaction payload with a nullable id, message and wishlist product list.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class ReactionOnEntityData(
    val id: String?,
    val message: String?,
    val wishlistProducts: List<WishlistProductsData>?,
)
