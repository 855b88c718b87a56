/*
 * Serializable holder for one optional payment options description string.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class PaymentOptions(
    val description: String?,
)
