/*
 * Serializable wishlist extra carrying one nullable Long under the key rowSize.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WishlistExtras(
    @SerialName("rowSize") val rowSize: Long?,
)
