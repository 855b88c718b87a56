/*
 * Serializable selected payment mode with a nullable title and type.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class SelectedPaymentMode(
    val title: String?,
    val type: String?
)
