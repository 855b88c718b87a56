/*
 * Serializable cart response holding nullable DisplayValue sections, of which CartItems is one
 * subtype.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CartModel(
    val sections: List<DisplayValue>?
)
