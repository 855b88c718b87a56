/*
 * Holds a label and its color as strings; both keys are required but nullable.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class ItemLeft(
    val label: String?,
    val labelColor: String?
)
