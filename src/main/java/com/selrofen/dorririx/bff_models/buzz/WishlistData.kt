/*
 * Serializable wishlist payload: entry and header widgets wrapped in holders, a next string and
 * extras.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable

/**
 * Only extras is var, so it alone can be replaced after decoding.
 */
@Serializable
data class WishlistData(
    val entries: Array<WidgetModelHolder>?,
    val header: WidgetModelHolder?,
    val next: String?,
    var extras: WishlistExtras?
)
