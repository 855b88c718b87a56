/*
 * Pairs a wishlist item ID with its parent product ID; both are nullable.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class WishlistProductsData(
        val parentProductId: String?,
        val itemId: String?
)
