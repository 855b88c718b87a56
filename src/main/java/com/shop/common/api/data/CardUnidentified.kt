/*
 * Wraps a nullable type string as a serializable display value.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class CardUnidentified(
  override val type: String?
) : DisplayValue() {
  override val text: String? get() = type
}
