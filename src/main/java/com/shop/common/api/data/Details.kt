/*
 * Serializable holder for an optional label and description; either may be null.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class Details(
    val label: String?,
    val description: String?
)
