/*
 * Holds one product's details as a serializable CommerceDetailsModel subtype; prices, discount and
 * ratings are kept as strings, and every field may be null.
 */
package com.selrofen.dorririx.bff_models.buzz

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serial name "product" is the polymorphic type tag; the generated equals compares mediaList by
 * array reference, not by contents.
 */
@Serializable
@SerialName("product")
data class ProductDetailsModel(
	val id: String?,
	val parentProductId: String?,
	val name: String?,
	val productDescriptionPath: String?,
	val originalPrice: String?,
	val discountedPrice: String?,
	val discount: String?,
	val displayMedia: MediaData?,
	val avgRating: String?,
	val totalRating: String?,
	val descUrl: String?,
	val cta: CTA?,
	val logo: String?,
	val outOfStock: Boolean?,
	val productUrl: String?,
	val mediaList: Array<MediaData>?
) : CommerceDetailsModel()
