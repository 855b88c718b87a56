/*
 * Serializable product size group: an optional title plus an optional list of size details.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class ProductSize(
    val title: String?,
    val size: List<SizeDetail>?
)
