/*
 * Serializable wishlist response wrapper; both data and gsc may be absent.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

@Serializable
data class WishlistApiResponse(
    val data: WishlistData?,
    val gsc: String?
)
