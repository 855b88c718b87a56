/*
 * Serializable record of a nullable size, productId and fomoText string.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class SelectedVariant(
    val size: String?,
    val productId: String?,
    val fomoText: String?
)
