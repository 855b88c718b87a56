/*
 * Serializable add-to-cart payload whose product, quantity and variant values are all nullable
 * strings.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class AddToCartRequest(
    val cartProductId: String?,
    val cartQuantity: String?,
    val cartVariantId: String?,
)
