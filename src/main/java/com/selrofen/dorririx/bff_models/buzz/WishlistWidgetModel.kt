/*
 * WidgetModel subtype for a wishlist entry, carrying one optional product's details.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

/**
 * The serial name "wishlist" identifies this subtype among WidgetModel variants.
 */
@Serializable
@SerialName("wishlist")
data class WishlistWidgetModel(
    val product: ProductDetailsModel?
) : WidgetModel()
