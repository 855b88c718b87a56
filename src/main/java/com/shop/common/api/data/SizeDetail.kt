/*
 * Serializable description of one selectable size, combining its variant id, display styling,
 * stock state and quantities; every property is nullable, including the nested ItemLeft.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class SizeDetail(
    val size: String?,
    val variantId: Long?,
    val selectionColor: String?,
    val borderColor: String?,
    val shape: String?,
    val isOutOfStock: Boolean?,
    val itemLeft: ItemLeft?,
    val quantityInCart: Int?,
    val quantity: Int?
)
