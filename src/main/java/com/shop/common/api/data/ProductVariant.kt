/*
 * Carries one product variant's pricing, stock and cart data as a serializable record.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

/**
 * Every field is nullable, so callers must handle null for any of them.
 */
@Serializable
data class ProductVariant(
  val id: Long?,
  val quantity: Int?,
  val originalPrice: Long?,
  val sellPrice: Long?,
  val discount: String?,
  val size: String?,
  val status: String?,
  val lowInventoryMessage: String?,
  val quantityInCart: Int?,
  val cartItemId: Long?,
  val productVariantDescription: String?,
  val productVariantDiscountedPrice: Long?,
  val couponCode: String?,
  val parentVariantId: Long?,
  val outOfStock: Boolean?
)
