/*
 * Serializable trend text with a title, a description and a background color string, each
 * nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class TrendDescription(
    val title: String?,
    val description: String?,
    val bgColor: String?
)
